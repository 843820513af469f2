/*
 * Stateless static helpers that read property text as booleans, ints or lists and build message
 * strings; the parsing helpers return the caller's default for null, empty or unparsable input
 * instead of throwing.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.Base64;

/**
 * String helpers shared by the driver.
 */
public class StringUtil {

    /**
     * Whitespace-only text is not empty here, so orDefault returns "  " unchanged.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String orDefault(String value, String defValue) {
        return isEmpty(value) ? defValue : value;
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static boolean toBoolean(String value, boolean defValue) {
        if (isEmpty(value)) {
            return defValue;
        }
        String trimmed = value.trim();
        // Trimmed words are matched ignoring case; e.g. " Yes " gives true, while "maybe" falls
        // through to defValue.
        if (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes") || trimmed.equalsIgnoreCase("on")
                || trimmed.equals("1")) {
            return true;
        }
        if (trimmed.equalsIgnoreCase("false") || trimmed.equalsIgnoreCase("no") || trimmed.equalsIgnoreCase("off")
                || trimmed.equals("0")) {
            return false;
        }
        return defValue;
    }

    public static int toInt(String value, int defValue) {
        try {
            // Text that is not a decimal int, such as "12a" or a number beyond int range, raises
            // NumberFormatException and yields defValue.
            return isEmpty(value) ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String[] split(String value, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        int found;
        // The separator is matched literally, not as a regex, and empty pieces are kept:
        // split("a;;b;", ";") gives a, empty, b, empty.
        while ((found = value.indexOf(separator, start)) >= 0) {
            parts.add(value.substring(start, found));
            start = found + separator.length();
        }
        // The text after the last separator is always added, so input without a separator yields
        // one element holding all of it.
        parts.add(value.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] split(String value, char separator) {
        return split(value, String.valueOf(separator));
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String describe(Throwable error) {
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    /** Prefixes a message with its tags, as "[tag1][tag2] message". */
    public static String addTags(String message, String[] tags) {
        if (tags == null || tags.length == 0) {
            return message;
        }
        StringBuilder tagged = new StringBuilder();
        // Null or empty tags are skipped; tags {"A", "", "B"} with message "hi" give "[A][B] hi".
        for (String tag : tags) {
            if (!isEmpty(tag)) {
                tagged.append('[').append(tag).append(']');
            }
        }
        // If every tag was empty the message comes back without the separating space.
        if (tagged.length() == 0) {
            return message;
        }
        return tagged.append(' ').append(message).toString();
    }

    public static String getSystemProperty(String name, String defValue) {
        // A security manager may forbid reading properties; that case falls back to defValue as if
        // unset.
        try {
            return System.getProperty(name, defValue);
        } catch (SecurityException e) {
            return defValue;
        }
    }
}
