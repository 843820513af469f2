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

	public String getOperator() { return operator; }
	public List<Expression> getOperands() { return operands; }

	@Override
	public boolean isConstant() {
		for (Expression e : operands)
			if (!e.isConstant()) return false;
		return true;
	}

	@Override
	public Value a(EvalState state) throws Exception {
		Value x = operands.get(0).a(state);
		if (operator.isEmpty()) return x;
		if (operands.size() == 1) {
			BigDecimal n = x.asNumber();
			return n == null ? Value.NULL : number(n.negate(), x.isIntegral());
		}
		Value y = operands.get(1).a(state);
		if (x.isNull() || y.isNull()) return Value.NULL;
		if (operator.equals("||")) return new Value(x.asString("") + y.asString(""));
		BigDecimal a = x.asNumber(), b = y.asNumber();
		if (a == null || b == null)
			throw ErrorFactory.create("Cannot apply '{0}' to '{1}' and '{2}'.", operator, x, y);
		boolean whole = x.isIntegral() && y.isIntegral();
		switch (operator) {
			case "+": return number(a.add(b), whole);
			case "-": return number(a.subtract(b), whole);
			case "*": return number(a.multiply(b), whole);
			default:
				if (b.signum() == 0) throw ErrorFactory.create("Division by zero.");
				return whole ? new Value(a.longValue() / b.longValue()) : new Value(a.doubleValue() / b.doubleValue());
		}
	}

	private static Value number(BigDecimal n, boolean whole) { return new Value(whole ? (Object) n.longValue() : (Object) n.doubleValue()); }
}
