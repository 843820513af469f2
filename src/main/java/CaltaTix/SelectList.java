package CaltaTix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SELECT [DISTINCT] columns FROM source [PIVOT] [WHERE] [GROUP BY] [HAVING] [ORDER BY] [LIMIT n [OFFSET m]].
 * getTableName() is the first table of the FROM.
 */
public class SelectList extends SqlStatement implements Query {
	protected ColumnList<Column> columns = new ColumnList<Column>();
	protected boolean distinct;
	protected SelectBuilder source;
	protected EvalContext pivot;
	protected ColumnList<Column> groupBy = new ColumnList<Column>();
	protected Expression having;
	protected ColumnList<Column> orderBy = new ColumnList<Column>();
	protected int limit = -1;
	protected int offset;

	public SelectList() {
		super(StatementType.SELECT, null);
	}

	@Override
	public ColumnList<Column> getColumns() {
		return columns;
	}

	@Override
	public void setColumns(ColumnList<Column> columns) {
		this.columns = columns;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	@Override
	public SelectBuilder getSource() {
		return source;
	}

	public void setSource(SelectBuilder source) {
		this.source = source;
	}

	/**
	 * PIVOT (AGG(col) FOR forcol IN (v1, v2 ...)): getSource() AGG, arguments[0] ColumnRef col (for COUNT one named
	 * _@@@PIVOT_COUNT_AGGREGATION@@@_), arguments[1..] ColumnRefs named by the values, getInput() ColumnRef forcol.
	 */
	public EvalContext getPivot() {
		return pivot;
	}

	public void setPivot(EvalContext pivot) {
		this.pivot = pivot;
	}

	public ColumnList<Column> getGroupBy() {
		return groupBy;
	}

	public Expression getHaving() {
		return having;
	}

	public void setHaving(Expression having) {
		this.having = having;
	}

	/** The ORDER BY items; Column.isDescending() gives DESC. */
	public ColumnList<Column> getOrderBy() {
		return orderBy;
	}

	/** -1: none. */
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** 0: none. */
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** The FROM items in order: the source itself, or the items of a join. */
	public List<SelectBuilder> getTables() {
		if (source == null) {
			return new ArrayList<SelectBuilder>();
		}
		return source.hasChildren() ? source.getItems() : Collections.singletonList(source);
	}

	/** The query's parts as a builder (for a QueryRewriter). */
	public SelectBuilder toBuilder() {
		return SelectBuilder.create(columns, source, where).withGroupBy(groupBy).withHaving(having).withOrderBy(orderBy)
				.withLimit(limit).withOffset(offset).withFunctionCall(source == null ? null : source.getFunctionCall());
	}

	/** Takes the builder's parts; the builder's function call becomes the FROM's. */
	public void apply(SelectBuilder builder) {
		columns = builder.getSelectList();
		source = builder.getFromList();
		where = builder.getWhere();
		groupBy = builder.getGroupBy();
		having = builder.getHaving();
		orderBy = builder.getOrderBy();
		limit = builder.getLimit();
		offset = builder.getOffset();
		if (source != null) {
			source = ((SelectBuilder) source.clone()).withFunctionCall(builder.getFunctionCall());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		SelectList copy = (SelectList) super.clone();
		copy.columns = (ColumnList<Column>) columns.clone();
		return copy;
	}
}
