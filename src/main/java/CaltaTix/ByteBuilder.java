package CaltaTix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable run of bytes.
 */
class ByteBuilder {
    protected byte[] data = new byte[32];
    protected int count;

    public void append(byte[] source, int offset, int length) {
        if (count + length > data.length) {
            // Grows to at least the needed size. With 30 bytes in 32, appending 50 grows to 80,
            // not 64.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + length));
        }
        System.arraycopy(source, offset, data, count, length);
        count += length;
    }

    public void set(byte[] source, int offset, int length) {
        clear();
        append(source, offset, length);
    }

    public void clear() {
        // Keeps the array; the old bytes stay in it past length().
        count = 0;
    }

    public int length() {
        return count;
    }

    /** A copy of the bytes. */
    public byte[] getBytes() {
        return Arrays.copyOf(data, count);
    }

    /** The backing array; it holds the bytes in its first {@link #length()} places. */
    public byte[] getBuffer() {
        return data;
    }

    /** The bytes as UTF-8 text. */
    public String getString() {
        // Bytes that are not valid UTF-8 become replacement characters.
        return new String(data, 0, count, StandardCharsets.UTF_8);
    }

    public boolean contentEquals(String text) {
        return getString().equals(text);
    }
}
