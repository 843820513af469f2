package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement with the '?' values it was given (already bound into its ValueExpressions).
 */
public class QueryInfo implements Cloneable {
	private SqlStatement query;
	private List<Object> parameters;

	public QueryInfo(SqlStatement query) {
		this(query, new ArrayList<Object>());
	}

	public QueryInfo(SqlStatement query, List<Object> parameters) {
		this.query = query;
		this.parameters = parameters;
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

	public List<Object> getParameters() {
		return parameters;
	}

	@Override
	public Object clone() {
		return new QueryInfo((SqlStatement) query.clone(), parameters);
	}
}
