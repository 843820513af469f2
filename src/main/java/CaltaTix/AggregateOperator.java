package CaltaTix;

import java.sql.Types;
import java.util.List;

/**
 * Accumulates the aggregate columns of a group of rows. For GROUP BY the input is the list of aggregates (a
 * ColumnValue each: output name and function) and row value i is the argument of aggregate i; PivotOperator
 * takes its cells from a PivotResult instead.
 */
class AggregateOperator {
    /**
     * Either a List<ColumnValue> for GROUP BY or a pivot source; getAggregates casts it unchecked,
     * so it must be a list wherever that is called.
     */
    private final Object input;
    private final KeyColumn[] keyColumns;
    private SortContext context;
    private ColumnMetadata[] outputColumns;

    public AggregateOperator(Object input, KeyColumn sortKey) {
        this.input = input;
        // No sort key gives an empty array. Then getTableName returns null, and a pivoting
        // subclass fails because aggregate reads keyColumns[0].
        this.keyColumns = sortKey == null ? new KeyColumn[0] : new KeyColumn[] {sortKey};
    }

    public void initialize(SortContext context) throws Exception {
        this.context = context;
        // Output columns are built once here. aggregate needs initialize to have run first, since
        // it sizes its sums from outputColumns.
        this.outputColumns = createOutputColumns();
    }

    public SortContext getContext() {
        return context;
    }

    public KeyColumn[] getKeyColumns() {
        return keyColumns;
    }

    public ColumnMetadata[] getOutputColumns() {
        return outputColumns;
    }

    /** The name of the rows' source: the table of the key column. */
    public String getSourceName() {
        return getTableName();
    }

    public String getTableName() {
        KeyColumn key = keyColumns.length > 0 ? keyColumns[0] : null;
        return key == null ? null : key.getColumn(key.getColumnIndex(), 0).getTableAlias();
    }

    @SuppressWarnings("unchecked")
    private List<ColumnValue> getAggregates() {
        return (List<ColumnValue>) input;
    }

    protected ColumnMetadata[] createOutputColumns() throws Exception {
        ColumnMetadata[] columns = new ColumnMetadata[getAggregates().size()];
        for (int i = 0; i < columns.length; i++) {
            String function = getAggregates().get(i).getFunction();
            // COUNT gives BIGINT, AVG DOUBLE and SUM DECIMAL; MIN, MAX and any other name give
            // VARCHAR, whatever the argument's type.
            int type = "COUNT".equals(function) ? Types.BIGINT : "AVG".equals(function) ? Types.DOUBLE
                    : "SUM".equals(function) ? Types.DECIMAL : Types.VARCHAR;
            columns[i] = new ColumnMetadata(getTableName(), getAggregates().get(i).getName(), type);
        }
        return columns;
    }

    /** Called before a group is accumulated. */
    protected void resetState(SortContext context) throws Exception {
    }

    public void accumulateRow(ColumnValue to, ColumnValue from) {
        if (from != null) {
            to.accumulate(from.getValue());
        }
    }

    /** The pivot cells of the row; null when the operator does not pivot. */
    protected PivotResult fetchPivotResult(Row row) throws Exception {
        return null;
    }

    protected PivotRow getRow(PivotResult pivotResult, int index) throws Exception {
        return (PivotRow) pivotResult.get(index);
    }

    /** The output values of one group of rows. */
    public Object[] aggregate(List<Row> rows) throws Exception {
        resetState(context);
        ColumnValue[] sums = new ColumnValue[outputColumns.length];
        for (int i = 0; i < sums.length; i++) {
            // PIVOT sums its cells (COUNT: 1 for a row of the column's pivot value, else 0)
            String function = input instanceof List ? getAggregates().get(i).getFunction() : "SUM";
            sums[i] = new ColumnValue(outputColumns[i].getColumnName(), function, null);
        }
        for (Row row : rows) {
            PivotResult pivot = fetchPivotResult(row);
            for (int i = 0; i < sums.length; i++) {
                // Without a pivot, row value i feeds aggregate i, so every row needs at least as
                // many values as there are outputs.
                accumulateRow(sums[i], pivot == null ? new ColumnValue(sums[i].getName(), null, row.getValue(i))
                        : getRow(pivot, i).get(row, keyColumns[0]));
            }
        }
        Object[] result = new Object[sums.length];
        for (int i = 0; i < sums.length; i++) {
            // A group with no rows gives COUNT 0 and null for every other function.
            result[i] = sums[i].getResult();
        }
        return result;
    }
}
