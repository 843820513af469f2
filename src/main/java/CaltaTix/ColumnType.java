package CaltaTix;

/**
 * How JsonBuilder writes a value: as text, as JSON text taken as it is, as a number, or as a boolean.
 */
public class ColumnType {
    public static final int TEXT = 1;
    public static final int JSON = 2;
    public static final int NUMBER = 3;
    /**
     * The values are not consecutive; compare against the constants, not ranges.
     */
    public static final int BOOLEAN = 16;
}
