package CaltaTix;

/**
 * A copy of a query (all its clauses, its own list of columns), to give it other columns or to hand it on as a
 * SelectList; nested and mode say what for.
 */
public class QueryWrapper extends SelectList {
	public enum Mode { Full, None }

	private final Query query;
	private final Mode mode;

	public QueryWrapper(Query query, boolean nested, Mode mode) {
		this.query = query;
		this.mode = mode;
		if (query instanceof SelectList) {
			SelectList q = (SelectList) query;
			tableName = q.tableName;
			where = q.where;
			distinct = q.distinct;
			pivot = q.pivot;
			groupBy = q.groupBy;
			having = q.having;
			orderBy = q.orderBy;
			limit = q.limit;
			offset = q.offset;
		}
		columns = new ColumnList<Column>(query.getColumns());
		source = query.getSource();
	}

	public Query getQuery() { return query; }
}
