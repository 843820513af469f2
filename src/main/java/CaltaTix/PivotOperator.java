/*
 * Aggregates sorted input into pivot-table output: the constructor reads the pivot spec from the
 * evaluation context, initialize builds one PivotTable from it, createOutputColumns makes one
 * output column per pivot name, and fetchPivotResult points that same table at each row's last
 * value before getRow reads its entries by index. Values whose name matches a pivot column are
 * left out of accumulation.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/**
 * This operator transforms a set of input rows into pivot table.
 */
class PivotOperator extends AggregateOperator {
	private PivotTable m_pivotTable;

	/**
	 * Names of the context arguments after the first, in argument order; each yields one output
	 * column.
	 */
	private List<String> m_pivotColumns;

	/**
	 * True when the first argument's column name equals the fixed marker string, ignoring case.
	 */
	private boolean m_countAggregation;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            : evaluation context holding the pivot columns.
	 * @param sortKey
	 *            : key column.
	 * @exception Exception
	 *                : error.
	 */
	public PivotOperator(EvalContext context, KeyColumn sortKey)
			throws Exception {
		super(context.getInput(), sortKey);
		readPivotSpec(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * CaltaTix.AggregateOperator#accumulateRow(CaltaTix.ColumnValue,
	 * CaltaTix.ColumnValue)
	 */
	@Override
	public void accumulateRow(ColumnValue to, ColumnValue from) {
		// The row that has pivot columns is not accumulated.
		if (from != null) {
			for (String pivotCol : m_pivotColumns) {
				// Case-insensitive match; a null from skips this check and still reaches the base
				// accumulation.
				if (IdentifierUtil.equalsIgnoreCase(from.getName(), pivotCol)) {
					return;
				}
			}
		}

		super.accumulateRow(to, from);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * CaltaTix.AggregateOperator#initialize(CaltaTix.SortContext)
	 */
	@Override
	public void initialize(SortContext context)
			throws Exception {
		super.initialize(context);
		// Built after super.initialize from getContext() and the spec read in the constructor; it
		// is the single instance every fetchPivotResult call reuses.
		m_pivotTable = new PivotTable(
				getContext(),
				m_pivotColumns,
				m_countAggregation);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * CaltaTix.AggregateOperator#resetState(CaltaTix.SortContext)
	 */
	@Override
	protected void resetState(SortContext context)
			throws Exception {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see CaltaTix.AggregateOperator#createOutputColumns()
	 */
	@Override
	protected ColumnMetadata[] createOutputColumns() throws Exception {
		KeyColumn[] keyColumns = getKeyColumns();
		if (keyColumns == null || keyColumns.length < 1) {
			throw ErrorFactory
					.wrap(new ErrorDetail(
							393217,
							"Pivot column should be specified."));
		}

		KeyColumn keyColumn = keyColumns[0];
		// Every output column copies type, precision, scale, nullability and flags from the first
		// key column and differs only in name: pivot names Q1 and Q2 give two columns of the same
		// SQL type.
		ColumnMetadata inputColumn = keyColumn.getColumn(keyColumn.getColumnIndex(), 0);
		ColumnMetadata outputColumns[] = new ColumnMetadata[m_pivotColumns.size()];
		int n = 0;
		for (String columnName : m_pivotColumns) {
			ColumnMetadata outputColumn = new ColumnMetadata(
					getSourceName(),
					inputColumn.getCatalogName(),
					inputColumn.getSchemaName(),
					getTableName(),
					getTableName(),
					columnName,
					columnName,
					inputColumn.getSqlType(),
					inputColumn.getTypeName(),
					inputColumn.getPrecision(),
					inputColumn.getScale(),
					inputColumn.getDisplaySize(),
					inputColumn.getNullable(),
					inputColumn.isSigned(),
					inputColumn.isCurrency(),
					inputColumn.isCaseSensitive(),
					inputColumn.isAutoIncrement(),
					inputColumn.isReadOnly(),
					inputColumn.isSearchable(),
					null,
					null, null);

			outputColumns[n++] = outputColumn;
		}

		return outputColumns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * CaltaTix.AggregateOperator#fetchPivotResult(CaltaTix.Row)
	 */
	@Override
	protected PivotResult fetchPivotResult(
			Row row) throws Exception {

		// The pivot value is the row's last entry; because the table is shared, a previously
		// returned result changes with each call.
		m_pivotTable.setPivotValue(row.getValue(row.size() - 1));
		return m_pivotTable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * CaltaTix.AggregateOperator#getRow(CaltaTix.PivotResult, int)
	 */
	@Override
	protected PivotRow getRow(
			PivotResult pivotResult, int index)
			throws Exception {

		return (PivotRow) pivotResult.get(index);
	}

	/*
	 * Read the column specification from the context.
	 */
	private void readPivotSpec(EvalContext context)
			throws Exception {
		// Needs the first argument plus at least one pivot column, and the casts below require
		// every argument to be a Column or a ClassCastException is thrown.
		if (context.getArguments() == null || context.getArguments().size() < 2) {
			throw ErrorFactory
					.wrap(new ErrorDetail(
							"Wrong pivot data."));
		}

		this.m_pivotColumns = new ArrayList<String>();
		for (int n = 1; n < context.getArguments().size(); ++n) {
			Expression expr = (Expression) context.getArguments().get(n);
			String colName = ((Column) expr).getName();
			this.m_pivotColumns.add(colName);
		}

		Expression expr = (Expression) context
				.getArguments().get(0);
		String colName = ((Column) expr).getName();
		m_countAggregation = IdentifierUtil
				.equalsIgnoreCase(colName, "_@@@PIVOT_COUNT_AGGREGATION@@@_");
	}
}
