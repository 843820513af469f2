package CaltaTix;

import java.util.Arrays;

public class ByteUtil {

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
