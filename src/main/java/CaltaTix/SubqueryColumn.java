package CaltaTix;

import java.util.List;

/**
 * A subquery used as an expression: a scalar subquery, or the operand of IN / EXISTS.
 */
public class SubqueryColumn extends Expression {
	private final SelectList query;

	public SubqueryColumn(SelectList query) {
		this.query = query;
	}

	public SelectList getQuery() {
		return query;
	}

	/** The first column of the first row, NULL when there is none. */
	@Override
	public Value evaluate(EvalState state) throws Exception {
		List<Object[]> rows = state.runQuery(query);
		// Only the first column of the first row is read; further rows and columns are ignored,
		// not an error.
		return rows.isEmpty() ? Value.NULL : new Value(rows.get(0)[0]);
	}
}
