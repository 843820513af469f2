package CaltaTix;

import java.io.File;
import java.util.HashMap;

/**
 * The texts of the engine's numbered errors, and the file and byte helpers that the callers reach through it.
 */
public class MessageBundle {
    private static final HashMap<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(105, "The stream has no data source.");
        MESSAGES.put(147, "Invalid keybox data.");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : "Error " + code + ".";
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Sets {@code result} to the file {@code name} inside {@code folder}. */
    public static void combinePath(String folder, String name, TextBuilder result) {
        result.set(new File(folder, name).getPath());
    }

    /** Reads {@code size} bytes at {@code offset} as an unsigned big-endian number. */
    public static int readBigEndian(byte[] data, int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }
}
