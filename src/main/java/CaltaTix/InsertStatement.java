package CaltaTix;

/**
 * INSERT INTO table (columns) VALUES (values).
 */
public class InsertStatement extends SqlStatement {
	public InsertStatement(String tableName) {
		super(StatementType.INSERT, tableName);
	}

	/** The inserted values, one DerivedColumn a column (name = column). */
	public ColumnList<Column> getColumns() {
		return setClause;
	}
}
