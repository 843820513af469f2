package CaltaTix;

/**
 * A literal as a column item (`'x' AS Tag`, an INSERT / UPDATE value).
 */
public class DerivedColumn extends Column {
	private final ValueExpression expression;

	public DerivedColumn(String alias, ValueExpression expression) {
		this.alias = alias;
		this.expression = expression;
	}

	@Override
	public ValueExpression getExpression() {
		return expression;
	}

	/**
	 * Always constant, because the value comes from the literal alone and never from the row
	 * state.
	 */
	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Value evaluate(EvalState state) {
		return expression.getValue();
	}
}
