package CaltaTix;

/** A result of rows: ResultTable. */
public interface RowSetResult {
}
