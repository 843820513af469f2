/*
 * A single condition that compares one expression either to one bound with a comparison operator,
 * or to a lower and an upper bound for BETWEEN. evaluate computes the expression and the bounds
 * from the same EvalState. It returns NULL when any operand it compares is NULL, otherwise TRUE or
 * FALSE.
 */
package CaltaTix;

/**
 * A comparison `expr op upper` (lower == null), or `expr [NOT] BETWEEN lower AND upper` (op BETWEEN, negated = NOT).
 */
public class BetweenCondition extends Condition {
	private final Expression expression;
	private final ComparisonOperator operator;
	private final boolean negated;
	private final Expression lower;
	private final Expression upper;

	public BetweenCondition(Expression expression, ComparisonOperator operator, boolean negated, Expression lower, Expression upper) {
		this.expression = expression;
		this.operator = operator;
		this.negated = negated;
		this.lower = lower;
		this.upper = upper;
	}

	public Expression getExpression() {
		return expression;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public boolean isNegated() {
		return negated;
	}

	public Expression getLower() {
		return lower;
	}

	public Expression getUpper() {
		return upper;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		Value value = expression.evaluate(state);
		// The upper bound is evaluated in both forms, so it must never be null.
		Value upperValue = upper.evaluate(state);
		if (lower != null) {
			Value lowerValue = lower.evaluate(state);
			// Three-valued logic: a NULL operand makes the result unknown rather than false.
			if (value.isNull() || lowerValue.isNull() || upperValue.isNull()) {
				return Value.NULL;
			}
			// Both bounds are inclusive, and the operator field is not read here. For 5 BETWEEN 1
			// AND 5, both tests hold, giving TRUE; with NOT, true != true gives FALSE.
			return of((value.compareTo(lowerValue) >= 0 && value.compareTo(upperValue) <= 0) != negated);
		}
		if (value.isNull() || upperValue.isNull()) {
			return Value.NULL;
		}
		int comparison = value.compareTo(upperValue);
		switch (operator) {
			case EQUAL:
				return of(comparison == 0);
			case NOT_EQUAL:
				return of(comparison != 0);
			case LESS:
				return of(comparison < 0);
			case LESS_OR_EQUAL:
				return of(comparison <= 0);
			case GREATER:
				return of(comparison > 0);
			// The default branch gives the result for GREATER_OR_EQUAL.
			default:
				return of(comparison >= 0);
		}
	}
}
