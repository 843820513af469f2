/*
 * Wraps one StringBuilder that is cleared, replaced or appended to and read back as a String.
 */
package CaltaTix;

/**
 * A growable piece of text that is set, appended to (plainly, printf-style or as hex) and read back.
 */
public class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public void set(String value) {
        clear();
        append(value);
    }

    public void set(String format, Object[] args) {
        set(String.format(format, args));
    }

    /**
     * Null is skipped, so set(null) leaves the text empty.
     */
    public void append(String value) {
        if (value != null) {
            text.append(value);
        }
    }

    public void append(String format, Object[] args) {
        append(String.format(format, args));
    }

    public void appendHex(byte[] data, int offset, int length) {
        // Each byte becomes two uppercase hex digits; masking with 0xff makes a negative byte such
        // as -1 print as FF rather than a sign-extended value.
        for (int i = offset; i < offset + length; i++) {
            text.append(String.format("%02X", data[i] & 0xff));
        }
    }

    public boolean endsWith(String suffix) {
        return text.toString().endsWith(suffix);
    }

    public String getText() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getText();
    }
}
