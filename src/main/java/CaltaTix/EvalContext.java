package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call, name(arguments): a select-list item, a value in an expression, a table-valued function in FROM
 * (through FunctionReference) or the PIVOT spec. evaluate(state) asks the state for the result.
 */
public class EvalContext extends Column {
	private final String source;
	private final List<Argument> arguments;
	private final Object options;
	private Object input;

	/**
	 * @param source    the function's name
	 * @param alias     the item's alias, null for none
	 * @param arguments the argument expressions
	 * @param options   options of the call (none so far)
	 */
	public EvalContext(String source, String alias, List<Argument> arguments, Object options) {
		this.source = source;
		this.alias = alias;
		this.arguments = arguments;
		this.options = options;
	}

	/** The function's name. */
	public String getSource() {
		return source;
	}

	@Override
	public String getName() {
		// Alias comes first, then the call's text, then the bare function name.
		return alias != null ? alias : text != null ? text : source;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public Object getOptions() {
		return options;
	}

	/** PIVOT: the FOR column (a ColumnRef). */
	public Object getInput() {
		return input;
	}

	/**
	 * Set only for PIVOT. It is null for other calls.
	 */
	public void setInput(Object input) {
		this.input = input;
	}

	@Override
	public boolean isConstant() {
		for (Argument argument : arguments) {
			// Each argument is cast to Expression. A call with no arguments counts as constant.
			if (!((Expression) argument).isConstant()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		// Arguments are evaluated left to right, then the state decides the result.
		List<Value> values = new ArrayList<Value>();
		for (Argument argument : arguments) {
			values.add(((Expression) argument).evaluate(state));
		}
		return state.callFunction(this, values);
	}
}
