/*
 * Compares byte arrays by content; two nulls count as equal.
 */
package CaltaTix;

import java.util.Arrays;

public class ByteUtil {

    public static boolean areEqual(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }
}
