package CaltaTix;

/**
 * A SQL expression; evaluate(state) evaluates it for the row the state gives.
 */
public abstract class Expression implements Argument, Cloneable {
	public abstract Value evaluate(EvalState state) throws Exception;

	/** True when the expression refers to no column (its value is known without a row). */
	public boolean isConstant() {
		return false;
	}

	public Value getValue() throws Exception {
		// Evaluates against a new EvalState rather than any current row, so it fits expressions
		// whose isConstant is true.
		return evaluate(new EvalState());
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy: fields such as operand lists are shared with the
			// original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new DriverException(e);
		}
	}
}
