package CaltaTix;

/** The pivot cells for the current input row, one per output column. */
public interface PivotResult {
    Object get(int index);
}
