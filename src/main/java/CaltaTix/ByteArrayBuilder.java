package CaltaTix;

import java.util.Arrays;

/**
 * A byte list with the names LookbackWindow uses.
 */
class ByteArrayBuilder extends ByteBuilder {
    public void add(byte value) {
        if (count == data.length) {
            // Doubles the capacity when full: 32 bytes become 64.
            data = Arrays.copyOf(data, count * 2);
        }
        data[count++] = value;
    }

    public void addAll(byte[] bytes) {
        // The whole array is appended; a null array throws.
        append(bytes, 0, bytes.length);
    }

    public int size() {
        return count;
    }

    /** The bytes from {@code from} up to {@code to}, exclusive. */
    public byte[] copyRange(int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
