package CaltaTix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats of the values in data holders: UTF-8 text, times (UTC) and hex.
 */
class DataFormat {
    /** Appends UTF-8 encoded text to the buffer. */
    static void decodeString(TextBuffer out, byte[] data, int offset, int length) {
        out.append(data, offset, length);
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Appends the time (milliseconds since 1970) in the pattern, in UTC. */
    static void formatTime(long time, String pattern, TextBuffer out) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.append(format.format(new Date(time)));
    }

    static void appendHex(byte[] data, int length, TextBuffer out) {
        for (int i = 0; i < length; i++)
            out.append(String.format("%02X", data[i] & 0xff));
    }
}
