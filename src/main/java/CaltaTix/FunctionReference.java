package CaltaTix;

/**
 * A table-valued function in FROM, `name(column, RootPath, Flags) [alias]`; the ones of a FROM are chained by next().
 */
public class FunctionReference {
	private final EvalContext evalContext;
	private final String alias;
	private FunctionReference next;

	public FunctionReference(EvalContext evalContext, String alias) {
		this.evalContext = evalContext;
		this.alias = alias;
	}

	public EvalContext getEvalContext() {
		return evalContext;
	}

	/** The alias, else the function's name. */
	public String getAlias() {
		return alias != null ? alias : evalContext.getSource();
	}

	public FunctionReference next() {
		return next;
	}

	public void setNext(FunctionReference next) {
		this.next = next;
	}

	/** Whether the column is qualified by this function's alias (all: or by one of the functions after it). */
	public boolean containsColumn(Column column, boolean all) {
		if (column instanceof ColumnRef && getAlias().equalsIgnoreCase(String.valueOf(((ColumnRef) column).getTable()))) {
			return true;
		}
		return all && next != null && next.containsColumn(column, true);
	}
}
