package CaltaTix;

/**
 * A query used as a FROM source under an alias; with a function, the table-valued function it feeds.
 */
public class TableRef {
	private final QueryInfo query;
	private final String alias;
	private final FunctionReference function;
	private final SourceLabel source;
	private String hints;

	public TableRef(QueryInfo query, String alias, FunctionReference function, SourceLabel source) {
		this.query = query;
		this.alias = alias;
		this.function = function;
		this.source = source;
	}

	public QueryInfo getQuery() {
		return query;
	}

	public String getAlias() {
		return alias;
	}

	public FunctionReference getFunction() {
		return function;
	}

	public SourceLabel getSource() {
		return source;
	}

	public String getHints() {
		return hints;
	}

	public void setHints(String hints) {
		this.hints = hints;
	}
}
