/*
 * Combines two conditions with SQL three-valued AND or OR, and evaluates the right side only when
 * the left does not settle the result.
 */
package CaltaTix;

/**
 * left AND right, left OR right (three-valued).
 */
public class LogicalCondition extends Condition {
	private final Expression left;
	private final LogicalOperator operator;
	private final Expression right;

	public LogicalCondition(Expression left, LogicalOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		Boolean leftTruth = left.evaluate(state).asBoolean();
		boolean and = operator == LogicalOperator.And;
		// A left value opposite to the operator's identity decides the result: false for AND, true
		// for OR.
		if (leftTruth != null && leftTruth != and) {
			return of(leftTruth);
		}
		Boolean rightTruth = right.evaluate(state).asBoolean();
		if (rightTruth != null && rightTruth != and) {
			return of(rightTruth);
		}
		// Neither side decided the result: NULL AND TRUE gives NULL, and TRUE AND TRUE gives TRUE.
		return of(leftTruth == null || rightTruth == null ? null : and);
	}
}
