package CaltaTix;

/**
 * A FROM source: a base table, a join of sources (its items; each item after the first carries how it joins),
 * or a nested query; table-valued functions over it hang on getFunctionCall(). It is also the builder a
 * QueryRewriter uses for a query's parts: create(selectList, fromList, where).withGroupBy(..)...build().
 */
public class SelectBuilder implements Cloneable {
	private String table;
	private String alias;
	private ColumnList<SelectBuilder> items;
	private Query query;
	private String joinType;
	private Expression joinCondition;

	private ColumnList<Column> selectList;
	private SelectBuilder fromList;
	private Expression where;
	private ColumnList<Column> groupBy;
	private Expression having;
	private ColumnList<Column> orderBy;
	private int limit = -1;
	private int offset;
	private FunctionReference functionCall;

	/** A base table (e.g. Users, INFORMATION_SCHEMA.TABLES). */
	public SelectBuilder(String table, String alias) {
		this.table = table;
		this.alias = alias;
	}

	/** A nested query, (SELECT ...) alias. */
	public SelectBuilder(Query query, String alias) {
		this.query = query;
		this.alias = alias;
	}

	/** A join of the items, in FROM order. */
	public SelectBuilder(ColumnList<SelectBuilder> items) {
		this.items = items;
	}

	private SelectBuilder() {
	}

	public String getTableName() {
		return table;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isBaseTable() {
		return table != null;
	}

	/** INFORMATION_SCHEMA tables. */
	public boolean isVirtual() {
		return table != null && table.toUpperCase().startsWith("INFORMATION_SCHEMA.");
	}

	/** No source is left out of the search for a table's columns. */
	public boolean isExcluded() {
		return false;
	}

	public boolean hasChildren() {
		return items != null && !items.isEmpty();
	}

	public boolean isNested() {
		return items != null;
	}

	/** The join this source is (the source itself). */
	public SelectBuilder getGroup() {
		return this;
	}

	public ColumnList<SelectBuilder> getItems() {
		return items;
	}

	public Query getQuery() {
		return query;
	}

	public boolean hasInner() {
		return query != null && query.getSource() != null;
	}

	/** The source of the nested query. */
	public SelectBuilder getInner() {
		return query.getSource();
	}

	/** INNER, LEFT or CROSS: how this item joins the items before it; null for the first. */
	public String getJoinType() {
		return joinType;
	}

	/** The ON condition, null for CROSS / comma. */
	public Expression getJoinCondition() {
		return joinCondition;
	}

	public void setJoin(String joinType, Expression joinCondition) {
		this.joinType = joinType;
		this.joinCondition = joinCondition;
	}

	public static SelectBuilder create(ColumnList<Column> selectList, SelectBuilder fromList, Expression where) {
		SelectBuilder builder = new SelectBuilder();
		builder.selectList = selectList;
		builder.fromList = fromList;
		builder.where = where;
		return builder;
	}

	public SelectBuilder build() {
		return this;
	}

	public ColumnList<Column> getSelectList() {
		return selectList;
	}

	public SelectBuilder getFromList() {
		return fromList;
	}

	public Expression getWhere() {
		return where;
	}

	public ColumnList<Column> getGroupBy() {
		return groupBy;
	}

	public SelectBuilder withGroupBy(ColumnList<Column> groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	public Expression getHaving() {
		return having;
	}

	public SelectBuilder withHaving(Expression having) {
		this.having = having;
		return this;
	}

	public ColumnList<Column> getOrderBy() {
		return orderBy;
	}

	public SelectBuilder withOrderBy(ColumnList<Column> orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public int getLimit() {
		return limit;
	}

	public SelectBuilder withLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getOffset() {
		return offset;
	}

	public SelectBuilder withOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public boolean hasFunctionCall() {
		return functionCall != null;
	}

	/** The first table-valued function of the FROM (the others follow by next()). */
	public FunctionReference getFunctionCall() {
		return functionCall;
	}

	public SelectBuilder withFunctionCall(FunctionReference functionCall) {
		this.functionCall = functionCall;
		return this;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new DriverException(e);
		}
	}

	/** TableFunctionArgs clears the source label with it; nothing reads a label, so the builder keeps none. */
	public SelectBuilder withSourceLabel(SourceLabel sourceLabel) {
		return this;
	}
}
