package CaltaTix;

/**
 * What a request handler reads of a statement.
 */
public interface SqlQuery {
	Expression getWhere();

	String getTableName();
}
