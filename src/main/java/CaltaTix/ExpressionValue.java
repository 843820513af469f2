/*
 * Evaluates arithmetic and concatenation over its operand expressions for the row an EvalState
 * gives, and SQL null passes through the binary operators. The operator string picks the path in
 * evaluate: an empty one passes the first operand through, a single operand is negated, "||" joins
 * text, and the rest work on numbers, with integral inputs kept as Long.
 */
package CaltaTix;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * A computed expression: unary "-", "+", "-", "*", "/", "||", "" (the operand itself) or "," (an IN list).
 */
public class ExpressionValue extends Expression {
	private final String operator;
	private final List<Expression> operands;

	public ExpressionValue(String operator, Expression... operands) {
		this.operator = operator;
		this.operands = Arrays.asList(operands);
	}

	public List<Expression> getOperands() {
		return operands;
	}

	@Override
	public boolean isConstant() {
		for (Expression operand : operands) {
			if (!operand.isConstant()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		Value leftValue = operands.get(0).evaluate(state);
		if (operator.isEmpty()) {
			return leftValue;
		}
		// With one operand, any non-empty operator negates it; when asNumber gives null, the
		// result is NULL.
		if (operands.size() == 1) {
			BigDecimal number = leftValue.asNumber();
			return number == null ? Value.NULL : numberValue(number.negate(), leftValue.isIntegral());
		}
		Value rightValue = operands.get(1).evaluate(state);
		// This check comes before "||", so concatenating with NULL gives NULL rather than the
		// other text.
		if (leftValue.isNull() || rightValue.isNull()) {
			return Value.NULL;
		}
		if (operator.equals("||")) {
			return new Value(leftValue.asString("") + rightValue.asString(""));
		}
		BigDecimal leftNumber = leftValue.asNumber();
		BigDecimal rightNumber = rightValue.asNumber();
		if (leftNumber == null || rightNumber == null) {
			throw ErrorFactory.create("Cannot apply '{0}' to '{1}' and '{2}'.", operator, leftValue, rightValue);
		}
		// The result is integral only if both inputs are: 7 / 2 gives Long 3, but 7.0 / 2 gives
		// Double 3.5.
		boolean whole = leftValue.isIntegral() && rightValue.isIntegral();
		switch (operator) {
			case "+":
				return numberValue(leftNumber.add(rightNumber), whole);
			case "-":
				return numberValue(leftNumber.subtract(rightNumber), whole);
			case "*":
				return numberValue(leftNumber.multiply(rightNumber), whole);
			default:
				if (rightNumber.signum() == 0) {
					throw ErrorFactory.create("Division by zero.");
				}
				// Whole division is long division and truncates toward zero: -7 / 2 gives -3.
				return whole ? new Value(leftNumber.longValue() / rightNumber.longValue())
						: new Value(leftNumber.doubleValue() / rightNumber.doubleValue());
		}
	}

	/** The number as a Long when whole, else as a Double. */
	private static Value numberValue(BigDecimal number, boolean whole) {
		return new Value(whole ? (Object) number.longValue() : (Object) number.doubleValue());
	}
}
