package CaltaTix;

import java.nio.charset.StandardCharsets;

/**
 * Bytes that hold UTF-8 text: text and raw bytes are appended, the text is read back.
 */
class TextBuffer extends ByteBuilder {
    public int getLength() {
        return count;
    }

    public TextBuffer append(String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        append(b, 0, b.length);
        return this;
    }

    public TextBuffer append(char c) {
        return append(String.valueOf(c));
    }

    public TextBuffer append(long value) {
        return append(String.valueOf(value));
    }
}
