/*
 * Reads bytes from a ByteSource through a 131072-byte buffer, refilling it whenever position
 * reaches limit. All three read methods go through the single-byte read, which calls fillBuffer
 * when the buffer is used up. A fill that returns zero or less leaves limit at 0, which marks end
 * of stream.
 */
package CaltaTix;

import java.io.IOException;
import java.io.InputStream;

class BufferedFillStream extends InputStream {
    private ByteSource source = null;
    protected byte[] buffer = new byte[131072];
    protected int position;
    protected int limit;

    BufferedFillStream(ByteSource source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        if (position >= limit) {
            fillBuffer();
            // A fill that yields no bytes leaves limit at 0, so -1 is returned as end of stream.
            if (limit == 0) return -1;
        }
        return buffer[position++] & 0xff;
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        if (bytes == null) {
            throw new NullPointerException();
        }
        if (offset < 0 || length < 0 || length > (bytes.length - offset)) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) return 0;
        int byteValue = read();
        if (byteValue == -1) {
            return -1;
        }
        bytes[offset] = (byte) byteValue;
        int i = 1;
        // After the first byte has been copied, an IOException ends the copy early and the count
        // read so far is returned instead of the error.
        try {
            for (; i < length; i++) {
                byteValue = read();
                if (byteValue == -1) {
                    break;
                }
                bytes[offset + i] = (byte) byteValue;
            }
        } catch (IOException e) {
        }
        return i;
    }

    protected void fillBuffer() throws DriverException {
        if (source == null) throw new DriverException(105, MessageBundle.getMessage(105));
        position = 0;
        limit = 0;
        int count = source.fill(buffer, 131072);
        if (count > 0) {
            limit = count;
        }
    }
}
