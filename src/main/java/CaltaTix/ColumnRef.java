/*
 * A column reference in a query, optionally qualified by table. Its value is looked up in the
 * EvalState by table and column name.
 */
package CaltaTix;

/**
 * A reference to a table's column, [table.]column; column "*" is the star.
 */
public class ColumnRef extends Column {
	private final String table;
	private final String columnName;

	public ColumnRef(String table, String columnName, String alias) {
		this.table = table;
		this.columnName = columnName;
		this.alias = alias;
	}

	public String getTable() {
		return table;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isStar() {
		// Matches only the exact text "*", so t.* is a star too.
		return "*".equals(columnName);
	}

	@Override
	public String getName() {
		// Uses the column's own name instead of Column's item text when there is no alias.
		return alias != null ? alias : columnName;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		// table is passed as given, null for an unqualified reference.
		return state.getColumnValue(table, columnName);
	}
}
