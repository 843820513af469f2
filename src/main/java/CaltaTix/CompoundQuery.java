/*
 * Two queries joined by a set operator such as UNION, which exposes the left query's columns and
 * source as its own.
 */
package CaltaTix;

/**
 * left UNION [ALL] right; its columns are the left query's.
 */
public class CompoundQuery implements Query, Cloneable {
	private final Query left;
	private final String operator;
	private final Query right;

	public CompoundQuery(Query left, String operator, Query right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public ColumnList<Column> getColumns() {
		return left.getColumns();
	}

	@Override
	public void setColumns(ColumnList<Column> columns) {
		// Only the left query's columns change; the right query keeps its own.
		left.setColumns(columns);
	}

	@Override
	public SelectBuilder getSource() {
		return left.getSource();
	}

	@Override
	public Object clone() {
		// Both sides are cloned, so changes to the copy's columns do not touch this query.
		return new CompoundQuery((Query) left.clone(), operator, (Query) right.clone());
	}
}
