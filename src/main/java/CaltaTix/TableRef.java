package CaltaTix;

/**
 * A query used as a FROM source under an alias. The table-valued function it feeds, which its makers pass, is not
 * kept: nothing asks a TableRef for it.
 */
public class TableRef {
	private final QueryInfo query;
	private final String alias;
	private final SourceLabel source;
	private String hints;

	public TableRef(QueryInfo query, String alias, FunctionReference function, SourceLabel source) {
		this.query = query;
		this.alias = alias;
		this.source = source;
	}

	public QueryInfo getQuery() {
		return query;
	}

	public String getAlias() {
		return alias;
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
