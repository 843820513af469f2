package CaltaTix;

/**
 * A select-list item (also a SET / VALUES / GROUP BY / ORDER BY item): an expression with an optional alias.
 */
public abstract class Column extends Expression {
	protected String alias;
	/** The SQL text of the item, its name when it has no alias. */
	protected String text;
	/** ORDER BY ... DESC */
	protected boolean descending;

	/** The alias, else the column's own name (or the item's text). */
	public String getName() {
		// Null when there is neither an alias nor text.
		return alias != null ? alias : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	/** The expression the column computes: itself for a column reference or a function call. */
	public Expression getExpression() {
		return this;
	}

	/** An expression as a column item with the alias (null: none). */
	public static Column of(Expression expression, String alias) {
		Column column;
		// Column is tested first, so an expression that is also one of the later types keeps its
		// Column form.
		if (expression instanceof Column) {
			column = (Column) expression;
			// The given column is changed in place, not copied, and a null alias clears any alias
			// it had.
			column.alias = alias;
		} else if (expression instanceof ValueExpression) {
			column = new DerivedColumn(alias, (ValueExpression) expression);
		} else if (expression instanceof SubqueryColumn) {
			column = new SubqueryDerivedColumn(alias, (SubqueryColumn) expression);
		} else if (expression instanceof ExpressionValue) {
			column = new ExpressionColumn(alias, (ExpressionValue) expression);
		} else {
			// Any other expression is wrapped with empty text.
			column = new ExpressionColumn(alias, new ExpressionValue("", expression));
		}
		return column;
	}
}
