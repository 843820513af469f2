package CaltaTix;

/**
 * A parsed statement: its type, table (or procedure), WHERE and SET items. SELECT is a SelectList, INSERT an
 * InsertStatement; UPDATE, DELETE and EXECUTE are this class.
 */
public class SqlStatement implements SqlQuery, Cloneable {
	protected StatementType type;
	protected String tableName;
	protected Expression where;
	protected ColumnList<Column> setClause = new ColumnList<Column>();

	public SqlStatement(StatementType type, String tableName) {
		this.type = type;
		this.tableName = tableName;
	}

	public StatementType getType() {
		return type;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public Expression getWhere() {
		return where;
	}

	public void setWhere(Expression where) {
		this.where = where;
	}

	/**
	 * UPDATE's SET items, INSERT's columns, EXECUTE's inputs (name = input, null for positional {call P(?)} inputs):
	 * DerivedColumns whose getExpression() is a ValueExpression.
	 */
	public ColumnList<Column> getSetClause() {
		return setClause;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			SqlStatement copy = (SqlStatement) super.clone();
			copy.setClause = (ColumnList<Column>) setClause.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new DriverException(e);
		}
	}
}
