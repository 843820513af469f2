package CaltaTix;

/**
 * A typed packet of bytes: its type, its flag, its data and a read position in them.
 */
class DataHolder {
    private int holderType;
    private boolean flag;
    private byte[] data = new byte[0];
    private int position;
    // Text built by toString.
    protected TextBuffer output = new TextBuffer();

    public void setHolderType(int type) {
        holderType = type;
    }

    public void setHolderTypeFlag(int type, boolean flag) {
        holderType = type;
        this.flag = flag;
    }

    public byte[] getData() {
        return data.clone();
    }

    public int getDataLength() {
        return data.length;
    }

    public boolean hasData() {
        return data.length > 0;
    }

    public void setData(byte[] bytes, int length) {
        data = java.util.Arrays.copyOf(bytes, length);
    }

    /** Ends setting the data: reading starts again at its first byte. */
    public void commit() {
        resetPosition();
    }

    public void resetPosition() {
        position = 0;
    }

    /** Reads {@code size} bytes as a big-endian number. */
    public int readInt(int size) {
        int value = MessageBundle.readBigEndian(data, position, size);
        position += size;
        return value;
    }

    public long readLong() {
        return ((long) readInt(4) << 32) | (readInt(4) & 0xffffffffL);
    }

    /** Appends the value as 8 big-endian bytes. */
    public void encodeLong(TextBuffer buffer, long value) {
        byte[] bytes = new byte[8];
        for (int index = 0; index < 8; index++) {
            bytes[index] = (byte) (value >>> (56 - 8 * index));
        }
        buffer.append(bytes, 0, 8);
    }

    @Override
    public String toString() {
        output = new TextBuffer();
        output.append("Type: ").append(holderType).append(flag ? ", Flag: True" : ", Flag: False");
        return output.getString();
    }
}
