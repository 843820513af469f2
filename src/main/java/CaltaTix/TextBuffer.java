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
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        append(bytes, 0, bytes.length);
        return this;
    }

    public TextBuffer append(char character) {
        return append(String.valueOf(character));
    }

    public TextBuffer append(long value) {
        return append(String.valueOf(value));
    }
}
