package CaltaTix;

import java.util.List;

/**
 * The base of a function that evaluates its own arguments (NegateExpression).
 */
public abstract class FunctionExpression extends Expression {
	protected final EvalContext context;
	protected final String name;
	protected final List<Argument> args;

	public FunctionExpression(EvalContext context, String name, List<Argument> arguments) {
		this.context = context;
		this.name = name;
		this.args = arguments;
	}

	/** The argument at index. */
	public Expression getArgument(int index) {
		// An argument that is not an Expression throws ClassCastException. The list is kept as
		// given, not copied.
		return (Expression) args.get(index);
	}
}
