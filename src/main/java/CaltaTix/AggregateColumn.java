package CaltaTix;

/**
 * COUNT / SUM / MIN / MAX / AVG ([DISTINCT] expression); COUNT(*) has no expression (null).
 * The engine gives its value per group through EvalState.getAggregateValue.
 */
public class AggregateColumn extends Column {
	private final String type;
	private final Expression expression;
	private final boolean distinct;
	private final Condition condition;

	public AggregateColumn(String type, String alias, Expression expression, boolean aliased, boolean distinct, Condition condition) {
		this.type = type;
		this.alias = alias;
		this.expression = expression;
		this.distinct = distinct;
		this.condition = condition;
	}

	/** COUNT, SUM, MIN, MAX or AVG. */
	public String getType() {
		return type;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/** The rows it counts (FILTER), null for all. */
	public Condition getCondition() {
		return condition;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		// Returns the value accumulated for the current group, so expression, distinct and
		// condition take no part in this call.
		return state.getAggregateValue(this);
	}
}
