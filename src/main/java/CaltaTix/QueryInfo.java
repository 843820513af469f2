package CaltaTix;

/**
 * A parsed statement; the '?' values it was given are already bound into its ValueExpressions.
 */
public class QueryInfo implements Cloneable {
	private SqlStatement query;

	public QueryInfo(SqlStatement query) {
		this.query = query;
	}

	public SqlStatement getQuery() {
		return query;
	}

	public StatementType getType() {
		return query.getType();
	}

	public String getTableName() {
		return query.getTableName();
	}

	public ColumnList<Column> getSetClause() {
		return query.getSetClause();
	}

	/** The SELECT, null for the other statements. */
	public SelectList getSelectList() {
		return query instanceof SelectList ? (SelectList) query : null;
	}

	@Override
	public Object clone() {
		return new QueryInfo((SqlStatement) query.clone());
	}
}
