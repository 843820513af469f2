package CaltaTix;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The helper class to generate SQL select statement.
 */
public class SqlStatementBuilder {
	private ArrayList<Criterion> filters;
	private String tableName;
	private TableSchema schema;
	private SessionContext ctx;
	private boolean isIdFilterIncluded;
	private StatementType statementType;
	private String sqlStmt;
	
	/**
	 * Constructor.
	 */
	public SqlStatementBuilder()
	{
		// Filters build up across calls and are never cleared.
		filters = new ArrayList<Criterion>();
		tableName = "";
		isIdFilterIncluded = false;
		statementType = StatementType.UNKNOWN;
		sqlStmt = "";
	}
	
	/**
	 * Set the session context.
	 * 
	 * @param context
	 */
	public void setSession(SessionContext context)
	{
		ctx = context;
	}
	
	/**
	 * Add a filter.
	 * 
	 * @param criterion
	 */
	public void addFilter(Criterion criterion)
	{
		filters.add(criterion);
	}
	
	/**
	 * Set the table name.
	 * 
	 * @param name
	 */
	public void setTableName(String name)
	{
		tableName = name;
	}
	
	/**
	 * Set the table schema.
	 * 
	 * @param tableSchema
	 */
	public void setTableSchema(TableSchema tableSchema)
	{
		schema = tableSchema;
	}
	
	/**
	 * Build the SQL select statement.
	 * 
	 * @return The SQL statement
	 * @throws DirectoryException
	 */
	public String buildSql() throws DirectoryException
	{
		// The endpoint key is the lowercased table name plus the statement keyword, e.g. "Users"
		// with SELECT gives "usersSELECT"; before applyStatement it is just "users".
		String fromClause = ConfigParser.buildFromClause(filters, ApiEndpointRegistry.ENDPOINTS.get(tableName.toLowerCase() + sqlStmt), true, true, true, ctx);
		String whereClause = ConfigParser.buildWhereClause(filters, true);
		
		return fromClause + whereClause;
	}
	
	/**
	 * Is id filter included.
	 * 
	 * @return True - id filter is included, False - is not.
	 */
	public boolean isIdFilter()
	{
		return isIdFilterIncluded;
	}
	
	/**
	 * Prepare the SQL statement, collect the filters, map the fields.
	 * 
	 * @param statement
	 * @param statementType
	 * @throws DirectoryException
	 */
	public void applyStatement(SqlStatement statement, StatementType statementType) throws DirectoryException
	{
		this.statementType = statementType;
		
		// Statement types other than these four collect no filters and leave the keyword empty.
		if (statementType == StatementType.SELECT) {
			this.sqlStmt = "SELECT";
			
			// The statement must be the class matching its type, or the cast throws.
			collectSelectFilters((SelectList)statement);
		} else if (statementType == StatementType.INSERT) {
			this.sqlStmt = "INSERT";
			
			collectInsertFilters((InsertStatement)statement);	
		} else if ((statementType == StatementType.UPDATE) || (statementType == StatementType.DELETE)) {
			if (statementType == StatementType.UPDATE)
				this.sqlStmt = "UPDATE";
			else
				this.sqlStmt = "DELETE";
			
			collectWhereFilters(statement);
		}
	}
	
	/**
	 * Collect columns.
	 * 
	 * @param columns
	 * @return collected columns
	 * @throws DirectoryException
	 */
	public ArrayList<RestColumn> collectColumns(ColumnList<Column> columns) throws DirectoryException
	{
		ArrayList<RestColumn> destCols = new ArrayList<RestColumn>();
		
		Iterator<Column> iter = columns.iterator();
		
		while (iter.hasNext()) {
			Column col = iter.next();
			RestColumn restCol = new RestColumn();
			
			// The resolver's return value replaces the fresh RestColumn.
			restCol = ConfigParser.resolveColumn((ValueExpression)col.getExpression(), restCol);
			
			// The schema must be set first, and every listed column must exist in it.
			restCol.columnInfo = schema.getColumn(col.getName());
			
			// Path-parameter columns become filters, not output columns; a missing property counts
			// as false.
			if (!StringUtil.toBoolean(restCol.columnInfo.getProperty("other:isPathParameter"), false)) {
				destCols.add(restCol); 			
			} else {
				Criterion criterion = new Criterion(col.getName(), restCol.getValue());
		
				filters.add(criterion);
			}
		}
		
		return destCols;
	}
	
	/**
	 * Collect filters from the SelectList.
	 * 
	 * @param selectList
	 * @throws DirectoryException
	 */
	private void collectSelectFilters(SelectList selectList) throws DirectoryException
	{
		if (selectList.getWhere() != null)
			collectConditionFilters(selectList.getWhere());
	}
	
	/**
	 * Collect filters from the WHERE in the statement.
	 * 
	 * @param statement
	 * @throws DirectoryException
	 */
	private void collectWhereFilters(SqlStatement statement) throws DirectoryException
	{
		if (statement.getWhere() != null)
			collectConditionFilters(statement.getWhere());
	}
	
	/**
	 * Collect filters from the INSERT statement.
	 * 
	 * @param insertStatement
	 * @throws DirectoryException
	 */
	private void collectInsertFilters(InsertStatement insertStatement) throws DirectoryException
	{
		ColumnList<Column> colList = insertStatement.getColumns();
		
		Iterator<Column> iter = colList.iterator();
		
		while (iter.hasNext()) {
			Column col = iter.next();
			RestColumn restCol = new RestColumn();
			restCol = ConfigParser.resolveColumn((ValueExpression)col.getExpression(), restCol);
			
			String schemaColName = col.getName();
			restCol.columnInfo = schema.getColumn(schemaColName);
			
			// For INSERT only path-parameter values become filters; the other values are dropped
			// here.
			if (StringUtil.toBoolean(restCol.columnInfo.getProperty("other:isPathParameter"), false)) {
				Criterion criterion = new Criterion(schemaColName, restCol.value);
				filters.add(criterion);
			}
		}
	}
	
	/**
	 * Collect the filter conditions from the where clause in the statement.
	 * 
	 * @param condition
	 * @throws DirectoryException
	 */
	private void collectConditionFilters(Expression condition) throws DirectoryException
	{
		if (condition instanceof LogicalCondition) {
			LogicalCondition logicalCondition = (LogicalCondition)condition;
			LogicalOperator oper = logicalCondition.getOperator();
			
			// Only AND is followed; conditions under any other operator never become filters.
			if (oper == LogicalOperator.And) {
				collectConditionFilters(logicalCondition.getLeft());
				collectConditionFilters(logicalCondition.getRight());
			}
		} else if (condition instanceof BetweenCondition) {
			BetweenCondition betweenCondition = (BetweenCondition)condition;
			ComparisonOperator oper = betweenCondition.getOperator();
			
			// Only equality conditions can yield a filter.
			if (!isEqualOperator(oper)) {
				return;
			}
			
			RestColumn restCol = new RestColumn();
			RestColumn restValue = new RestColumn();
			
			//If it is not column = constant or expression.
			if (!ConfigParser.resolveCondition(betweenCondition, restCol, restValue, schema, oper, "")) {
				return;
			}
			
			// An empty comparison value adds no filter.
			if (!StringUtil.isEmpty(restValue.value)) {
				//if the condition is 'ID = ?' or 'domainName = ?'
				boolean isIdCondition = restCol.getColumnInfo().isKey() && (StringUtil.equalsIgnoreCase(restCol.getColumnInfo().getName(), "id") || 
										StringUtil.equalsIgnoreCase(restCol.getColumnInfo().getName(), "domainname"));
				// The flag stays set once any key column named id or domainname, ignoring case, is
				// compared.
				isIdFilterIncluded = isIdFilterIncluded || isIdCondition;
	
				String filterParam = restCol.columnInfo.getProperty("other:filterParam");
				boolean isPathParam = StringUtil.toBoolean(restCol.columnInfo.getProperty(
									"other:isPathParameter"), false);
					
				// SELECT may add two filters for one condition: one under the filterParam name and
				// one under the column value. Other statements filter on path parameters and key
				// columns.
				if (statementType.equals(StatementType.SELECT)) {
					if (!StringUtil.isEmpty(filterParam))
						filters.add(new Criterion(filterParam, restValue.value));
					
					if (isPathParam || isIdCondition)
						filters.add(new Criterion(restCol.getValue(), restValue.value));
				} else if (StringUtil.toBoolean(restCol.columnInfo.getProperty("other:isPathParameter"), false) ||
							restCol.getColumnInfo().isKey()) {
					//For the other statements, filter on path parameters and key columns.
					filters.add(new Criterion(restCol.getValue(), restValue.value)); 
				}
			}
		}
	}
	
	
	/**
	 * Resolve string value from Expression.
	 * 
	 * @param schema the table schema.
	 * @param expression
	 * @param colName
	 * @return String value
	 * @throws DirectoryException
	 */
	public String resolveConditionValue(TableSchema schema, Expression expression, String colName) throws DirectoryException
	{
		// Returns "" when no condition compares the column; unlike filter collection, any logical
		// operator is searched, left side first.
		String value = "";
		
		if (expression instanceof LogicalCondition) {
			LogicalCondition logicalCondition = (LogicalCondition)expression;
			
			value = resolveConditionValue(schema, logicalCondition.getLeft(), colName);
			
			if (StringUtil.isEmpty(value))
				value = resolveConditionValue(schema, logicalCondition.getRight(), colName);
		} else if (expression instanceof BetweenCondition) {
			BetweenCondition betweenCondition = (BetweenCondition)expression;
			ComparisonOperator oper = betweenCondition.getOperator();
		
			RestColumn restCol = new RestColumn();
			RestColumn restValue = new RestColumn();
			
			//If it is not column = constant or expression.
			if (!ConfigParser.resolveCondition(betweenCondition, restCol, restValue, schema, oper, ""))
				return "";
			
			// Column names are compared ignoring case.
			if (restCol.getColumnInfo().getName().toLowerCase().equals(colName.toLowerCase()))
				value = restValue.getValue();
		}
		
		return value;
	}
	
	/**
	 * Does the SQL statement have the column required?
	 * 
	 * @param colName
	 * @return True, it has, False, it does not.
	 */
	public boolean hasFilter(String colName)
	{
		for (int i = 0; i < filters.size(); i++)
		{
			// Names may be filterParam aliases or column values, compared ignoring case.
			if (StringUtil.equalsIgnoreCase(filters.get(i).name, colName))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Whether the operator is for '='.
	 * 
	 * @param operator
	 * @return true - yes, false - no.
	 */
	private boolean isEqualOperator(ComparisonOperator operator)
	{
		if (operator == ComparisonOperator.EQUAL)
			return true;
		else
			return false;
	}
}
