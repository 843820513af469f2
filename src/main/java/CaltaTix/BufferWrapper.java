package CaltaTix;

/**
 * A value with its type and the mode in which it is used.
 */
class BufferWrapper {
    Object buffer;
    Object valueType;
    /**
     * Zero until setMode is called.
     */
    int mode;

    BufferWrapper(Object buffer, Object valueType) {
        this.buffer = buffer;
        this.valueType = valueType;
    }

    void setMode(int mode) {
        this.mode = mode;
    }
}
