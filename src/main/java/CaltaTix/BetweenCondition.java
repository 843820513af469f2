package CaltaTix;

/**
 * A comparison `expr op upper` (lower == null), or `expr [NOT] BETWEEN lower AND upper` (op BETWEEN, option = NOT).
 */
public class BetweenCondition extends Condition {
	private final Expression expression;
	private final ComparisonOperator operator;
	private final boolean option;
	private final Expression lower;
	private final Expression upper;

	public BetweenCondition(Expression expression, ComparisonOperator operator, boolean option, Expression lower, Expression upper) {
		this.expression = expression;
		this.operator = operator;
		this.option = option;
		this.lower = lower;
		this.upper = upper;
	}

	public Expression getExpression() { return expression; }
	public ComparisonOperator getOperator() { return operator; }
	public boolean getOption() { return option; }
	public Expression getLower() { return lower; }
	public Expression getUpper() { return upper; }

	@Override
	public Value a(EvalState state) throws Exception {
		Value x = expression.a(state), hi = upper.a(state);
		if (lower != null) {
			Value lo = lower.a(state);
			if (x.isNull() || lo.isNull() || hi.isNull()) return Value.NULL;
			return of((x.compareTo(lo) >= 0 && x.compareTo(hi) <= 0) != option);
		}
		if (x.isNull() || hi.isNull()) return Value.NULL;
		int c = x.compareTo(hi);
		switch (operator) {
			case EQUAL: return of(c == 0);
			case NOT_EQUAL: return of(c != 0);
			case LESS: return of(c < 0);
			case LESS_OR_EQUAL: return of(c <= 0);
			case GREATER: return of(c > 0);
			default: return of(c >= 0);
		}
	}
}
