/*
 * Holds a fixed Value built from the literal or bound object and returns it unchanged from
 * getValue and evaluate. isConstant returns true in every case, since the value never depends on
 * evaluation state.
 */
package CaltaTix;

/**
 * A literal or a bound '?' parameter.
 */
public class ValueExpression extends Expression {
	private final Value value;

	public ValueExpression(Object value) {
		this.value = new Value(value);
	}

	@Override
	public Value getValue() {
		return value;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Value evaluate(EvalState state) {
		return value;
	}
}
