package CaltaTix;

/** The cell of one pivot column: the input value (count: 1) if the row's pivot value names that column. */
public class PivotRow {
    private final PivotTable table;
    private final String column;

    PivotRow(PivotTable table, String column) {
        this.table = table;
        this.column = column;
    }

    public ColumnValue get(Row row, KeyColumn valueKey) {
        Object pivot = table.getPivotValue();
        boolean match = pivot != null && IdentifierUtil.equalsIgnoreCase(pivot.toString(), column);
        String name = valueKey.getColumn(valueKey.getColumnIndex(), 0).getColumnName();
        if (table.isCount()) {
            return new ColumnValue(name, null, match ? 1L : 0L);
        }
        return match ? new ColumnValue(name, null, row.getValue(valueKey.getColumnIndex())) : null;
    }
}
