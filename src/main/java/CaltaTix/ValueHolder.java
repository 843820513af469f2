package CaltaTix;

/**
 * Holder for a typed value.
 *
 */
public class ValueHolder
        extends DataHolder {
    // The type of values contained in holder.
    private int valueType;
    // Temporary buffer.
    private TextBuffer buffer = new TextBuffer();
    // Indent level
    protected int indent;

    /**
     * Constructor.
     */
    public ValueHolder() {
        super();
        // Type 0 matches no accessor, so every getter and setter throws until setTypes is called.
        valueType = 0;
        indent = 1;
    }

    /**
     * Set the holder type and the value type.
     *
     * @param holderType the holder type.
     * @param valueType the value type.
     */
    public void setTypes(int holderType, int valueType) {
        setHolderType(holderType);
        this.valueType = valueType;
    }

    /**
     * Set the holder type with its flag and the value type.
     *
     * @param holderType     the holder type.
     * @param valueType      the value type.
     * @param holderTypeFlag the holder type flag.
     */
    public void setTypesAndFlag(
            int holderType,
            int valueType,
            boolean holderTypeFlag) {
        super.setHolderTypeFlag(holderType, holderTypeFlag);
        this.valueType = valueType;
    }

    public String getString() {
        // Check the type of value.
        checkType(1);

        // Decode the string value.
        buffer.clear();
        // The shared buffer is cleared first so earlier text is not mixed in.
        DataFormat.decodeString(
                buffer,
                getData(),
                0,
                getDataLength());
        // Return value.
        return buffer.getString();
    }

    /**
     * Get time value.
     *
     * @return time value.
     */
    public long getTime() {
        // Check the type of value.
        checkType(2);

        // Get the time value.
        resetPosition();
        // With no stored data this returns the current time instead of failing.
        return hasData() ? readLong() : DataFormat.currentTime();
    }

    /**
     * Set time value.
     *
     * @param value the given time value.
     */
    public void setTime(long value) {
        // A fresh buffer per call, unlike the shared one used by getString.
        TextBuffer buf = new TextBuffer();
        // Check the type of value.
        checkType(2);
        // Set the time value.
        encodeLong(buf, value);
        setData(buf.getBuffer(), buf.getLength());
        commit();
    }

    /**
     * Get time(seconds) value.
     *
     * @return time(seconds) value.
     */
    public int getTimeSeconds() {
        // Check the type of value.
        checkType(6);

        // Get the time value.
        resetPosition();
        return readInt(4);
    }

    /**
     * Get Key ID value.
     *
     * @return Key ID value.
     */
    public byte[] getKeyId() {
        // Check the type of value.
        checkType(3);
        // Get the Key ID.
        return getData();
    }

    /**
     * Set holder Key ID.
     *
     * @param byteArray the given Key ID bytes.
     * @param size  the array size.
     */
    public void setKeyId(byte[] byteArray, int size) {
        // Check the type of value.
        checkType(3);
        // Set the Key ID value.
        setData(byteArray, size);
        commit();
    }

    /**
     * Get bytes.
     *
     * @return byte array.
     */
    public byte[] getBytes() {
        // Check the type of value.
        checkType(4);
        // Return the data bytes.
        return getData();
    }

    /**
     * Get bytes valid size.
     *
     * @return valid size.
     */
    public int getBytesLength() {
        // Check the type of value.
        checkType(4);
        // Return valid size.
        return getDataLength();
    }

    /**
     * Set bytes in holder.
     *
     * @param byteArray byte array.
     * @param size  the date length in the byte array.
     */
    public void setBytes(byte[] byteArray, int size) {
        // Check the type of value.
        checkType(4);
        // Set the bytes in holder.
        setData(byteArray, size);
        commit();
    }

    /**
     * To get the bool value.
     *
     * @return bool value.
     */
    public boolean getBool() {
        // Check the type of value.
        checkType(5);
        // Get the value.
        return getDataLength() >= 1
                && getData()[0] > 0;
    }

    /**
     * Check the value type.
     *
     * @param valueType given type.
     * @exception ProcessingException throw exception while the types
     *                                                  are not match.
     */
    private void checkType(int valueType) throws ProcessingException {
        // Every accessor calls this: 1 string, 2 time, 3 key ID, 4 bytes, 5 bool, 6 time in
        // seconds. A mismatch throws code 111.
        if (valueType != this.valueType) {
            throw new ProcessingException(
                    111,
                    "The value type is not match.");
        }
    }

    @Override
    public String toString() {
        // Its return value is dropped; the text is appended to the inherited output, whose whole
        // content is returned.
        super.toString();

        output.append("\r\n");
        int indentCt = indent;
        // One tab per indent level, one by default.
        while (indentCt-- > 0) {
            output.append('\t');
        }
        // Build string.
        switch (valueType) {
            case 1:
                output.append("String: ");
                output.append(getString());
                break;
            case 2:
                output.append("Time: ");
                // Shows the current time when no time is stored.
                DataFormat.formatTime(
                        getTime(),
                        "dd-MMM-yyyy HH:mm:ss",
                        output);
                break;
            case 3:
                output.append("KeyId: ");
                // Only 8 bytes of the key ID are printed.
                DataFormat.appendHex(getKeyId(), 8, output);
                break;
            case 4:
                output.append("Bytes: ");
                DataFormat.appendHex(
                        getBytes(),
                        getBytesLength(),
                        output);
                break;
            case 5:
                output.append("Bool: ");
                // True only when data exists and its first byte is 1 to 127; bytes 0x80 to 0xFF
                // are negative and print False.
                output.append(getBool() ? "True" : "False");
                break;
            case 6:
                output.append("Time(seconds): ");
                // Masked to print unsigned, e.g. -1 prints 4294967295.
                output.append(getTimeSeconds() & 0xffffffffL);
                break;
            default:
                output.append("Unknown value type");
                break;
        }

        return output.getString();
    }
}
