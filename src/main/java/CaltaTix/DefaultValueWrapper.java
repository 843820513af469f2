package CaltaTix;

/**
 * Wrapper for default values.
 */
public class DefaultValueWrapper  extends BufferWrapper{
    /**
     * Constructs new instance of the wrapper.
     * @param buffer Default value.
     * @param valueType value type.
     */
    public DefaultValueWrapper(
            Object buffer,
            Object valueType) {
        super(buffer, valueType);
        setMode(1);
    }
}
