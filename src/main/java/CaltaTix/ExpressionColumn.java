package CaltaTix;

/**
 * A computed expression as a column item (`1 + 2`, `a || b AS c`).
 */
public class ExpressionColumn extends Column {
	private final ExpressionValue expression;

	public ExpressionColumn(String alias, ExpressionValue expression) {
		this.alias = alias;
		this.expression = expression;
	}

	@Override
	public ExpressionValue getExpression() {
		return expression;
	}

	@Override
	public boolean isConstant() {
		// A constant item needs no row. This is constant exactly when the wrapped expression is.
		return expression.isConstant();
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		return expression.evaluate(state);
	}
}
