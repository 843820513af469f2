package CaltaTix;

/**
 * A copy of a query (all its clauses, its own list of columns), to give it other columns or to hand it on as a
 * SelectList. NestedQueryRewriter says with nested and mode what the copy is for; the copy is the same for all.
 */
public class QueryWrapper extends SelectList {
	public enum Mode {
		Full, None
	}

	public QueryWrapper(Query query, boolean nested, Mode mode) {
		if (query instanceof SelectList) {
			SelectList selectList = (SelectList) query;
			tableName = selectList.tableName;
			where = selectList.where;
			distinct = selectList.distinct;
			pivot = selectList.pivot;
			groupBy = selectList.groupBy;
			having = selectList.having;
			orderBy = selectList.orderBy;
			limit = selectList.limit;
			offset = selectList.offset;
		}
		columns = new ColumnList<Column>(query.getColumns());
		source = query.getSource();
	}
}
