package CaltaTix;

/**
 * How JsonBuilder writes a value: as text, as JSON text taken as it is, as a number, or as a boolean.
 */
public class ColumnType {
    public static final int g = 1;
    public static final int d = 2;
    public static final int h = 3;
    public static final int j = 16;
}
