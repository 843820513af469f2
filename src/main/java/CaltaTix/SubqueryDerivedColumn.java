/*
 * Wraps a SubqueryColumn as a named column item and passes both getExpression and evaluate through
 * to it. The column's value is therefore the first column of the subquery's first row.
 */
package CaltaTix;

/**
 * A scalar subquery as a column item.
 */
public class SubqueryDerivedColumn extends Column {
	private final SubqueryColumn subquery;

	public SubqueryDerivedColumn(String alias, SubqueryColumn subquery) {
		this.alias = alias;
		this.subquery = subquery;
	}

	@Override
	public SubqueryColumn getExpression() {
		return subquery;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		return subquery.evaluate(state);
	}
}
