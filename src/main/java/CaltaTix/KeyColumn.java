package CaltaTix;

/** A key the engine sorts or groups rows by: the expression, its direction and the row index of its value. */
public class KeyColumn implements OrderExpression {
    private final Expression expression;
    private final boolean descending;
    private final int position;
    private final int columnIndex;
    /**
     * The array is kept as given, not copied.
     */
    private final ColumnMetadata[] columns;

    /**
     * @param position the key's place in ORDER BY (0 first).
     * @param columnIndex where the key's value is in a row.
     * @param columns the columns of the rows.
     */
    public KeyColumn(Expression expression, boolean descending, int position, int columnIndex, ColumnMetadata[] columns) {
        this.expression = expression;
        this.descending = descending;
        this.position = position;
        this.columnIndex = columnIndex;
        this.columns = columns;
    }

    /** Whether rows can be ordered by this key before the merger: the first key. */
    public boolean isFirstKey() {
        return position == 0;
    }

    /** Whether the merger can finish the order by this key: the second key. */
    public boolean isSecondKey() {
        return position == 1;
    }

    /** Binds the key to the sort it serves; the key's values need nothing of the sort. */
    public void bind(SortContext context) {
    }

    /** The key's value in the row. */
    public SortKey getSortKey(Row row) {
        // Reads the value already stored at columnIndex. The expression is not evaluated here, and
        // descending travels with the key.
        return new SortKey(row.getValue(columnIndex), descending);
    }

    @Override
    public Expression getExpression() {
        return expression;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public ColumnMetadata getColumn(int index, int tableIndex) {
        // The column is picked by index alone; tableIndex plays no part.
        return columns[index];
    }
}
