package CaltaTix;

import java.util.List;

/**
 * What an expression needs to be evaluated: the engine subclasses it per row to give column values,
 * function results, aggregate results and subquery rows.
 */
public class EvalState {
	public Value getColumnValue(String table, String column) throws Exception {
		throw ErrorFactory.create("Column '{0}' cannot be used here.", column);
	}

	/** A scalar function call; arguments are its evaluated arguments. */
	public Value callFunction(EvalContext call, List<Value> arguments) throws Exception {
		throw ErrorFactory.create("Function '{0}' cannot be used here.", call.getSource());
	}

	public Value getAggregateValue(AggregateColumn column) throws Exception {
		throw ErrorFactory.create("Aggregate '{0}' cannot be used here.", column.getType());
	}

	/** The rows of a subquery (IN, EXISTS, scalar). */
	public List<Object[]> runQuery(SelectList query) throws Exception {
		throw ErrorFactory.create("A subquery cannot be used here.");
	}
}
