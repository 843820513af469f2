/*
 * execute sorts a parsed statement three ways. A SELECT runs in memory; an UPDATE or DELETE whose
 * WHERE goes beyond key and path equalities is split into one keyed change per matching row;
 * anything else goes straight to the script. executeSelect does the work and calls itself for
 * derived tables, IN subqueries and the nested rewrite. Rows pass between its stages as an
 * InMemoryRowSet: a column list plus Object[] rows whose values line up with that list by index.
 * Every expression is evaluated through a RowState, which binds it to one row, to that row's group
 * and, once the select list is done, to the output row. The only instance state is the connection;
 * FUNCTIONS is filled once by the static block.
 */
package CaltaTix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one SQL statement of a connection. A SELECT gets the rows of each FROM table from its script (ScriptContext, with
 * the WHERE conditions on that table pushed down), then applies what the API did not: joins, the whole WHERE, IN /
 * EXISTS subqueries as LEFT SEMI joins, table-valued functions, GROUP BY or PIVOT, the select list, ORDER BY and
 * LIMIT / OFFSET. The other statements go to the script as they are.
 */
public class ExecutionContext {
    /**
     * These are the column names INFORMATION_SCHEMA.TABLES answers with; fetchTable gives each of
     * them the VARCHAR type.
     */
    private static final String[] TABLES_COLUMNS = ("TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,TABLE_TYPE,ENGINE,VERSION,"
            + "ROW_FORMAT,TABLE_ROWS,AVG_ROW_LENGTH,DATA_LENGTH,MAX_DATA_LENGTH,INDEX_LENGTH,DATA_FREE,AUTO_INCREMENT,"
            + "CREATE_TIME,UPDATE_TIME,CHECK_TIME,TABLE_COLLATION,CHECKSUM,CREATE_OPTIONS,TABLE_COMMENT").split(",");
    /**
     * Built-in functions keyed by upper-case name. callFunction reads only their argument-count
     * bounds from here and dispatches NEGATE and DOUBLE by name itself; names not found here fall
     * through to FunctionRegistry.
     */
    private static final Map<String, FunctionInfo> FUNCTIONS = new HashMap<String, FunctionInfo>();

    static {
        FunctionInfo[] functions = new FunctionInfo[] {new NamedFunction("NEGATE", 1, 1, 1) {}, new NamedFunction("DOUBLE", 2, 1, 2) {}};
        for (FunctionInfo function : functions) {
            FUNCTIONS.put(function.getName(), function);
        }
    }

    private final ConnectionSession connection;

    public ExecutionContext(ConnectionSession connection) {
        this.connection = connection;
    }

    /**
     * A null parameter list is replaced by an empty one before parsing. The UPDATE/DELETE check
     * comes before the script path, so such statements reach the script unchanged only when their
     * WHERE is key-only.
     */
    public ResultTable execute(String sql, List<Object> parameters) throws Exception {
        SqlStatement statement = SqlParser.parse(sql, parameters == null ? new ArrayList<Object>() : parameters);
        // Example: DELETE FROM t WHERE Id = 'x' passes the check when Id is a key column and goes
        // to the script as it is. Adding AND Name = 'y' on a non-key column sends it through
        // changeMatchingRows instead.
        if ((statement.getType() == StatementType.UPDATE || statement.getType() == StatementType.DELETE)
                && !hasOnlyKeyConditions(statement)) {
            return changeMatchingRows(statement);
        }
        if (!(statement instanceof SelectList)) {
            return ScriptContext.execute(connection, new QueryInfo(statement));
        }
        // top is true only here, which lets executeSelect try the constant-item rewrite for the
        // outermost query alone.
        InMemoryRowSet result = executeSelect((SelectList) statement, true);
        // Result columns keep only their name and SQL type; the table alias is dropped here.
        ConnectionParameter[] columns = new ConnectionParameter[result.columns.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ConnectionParameter(result.columns.get(i).getColumnName(), result.columns.get(i).getSqlType());
        }
        return new ResultTable(columns, result.rows);
    }

    /** Whether each condition of the WHERE compares a key or path column of the table with a constant by '='. */
    private boolean hasOnlyKeyConditions(SqlStatement statement) throws Exception {
        TableSchema table = SchemaCatalog.getTable(connection, statement.getTableName());
        List<Expression> conditions = new ArrayList<Expression>();
        // A statement with no WHERE yields no conjuncts, so the loop is skipped and the method
        // answers true.
        collectConjuncts(statement.getWhere(), conditions);
        for (Expression condition : conditions) {
            if (!(condition instanceof BetweenCondition)) {
                return false;
            }
            BetweenCondition comparison = (BetweenCondition) condition;
            // Only column = constant qualifies. A lower bound, any other operator, a left side
            // that is not a column, or a non-constant value each fail the check.
            if (comparison.getLower() != null || comparison.getOperator() != ComparisonOperator.EQUAL
                    || !(comparison.getExpression() instanceof ColumnRef) || !comparison.getUpper().isConstant()) {
                return false;
            }
            ColumnParameter column = table.getColumn(((ColumnRef) comparison.getExpression()).getColumnName());
            // An unknown column fails. A column qualifies by being a key or by having
            // other:isPathParameter set to true.
            if (column == null || !(column.isKey() || StringUtil.toBoolean(column.getProperty("other:isPathParameter"), false))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An UPDATE or DELETE whose WHERE holds more than key and path conditions: the keys of the rows that match the
     * whole WHERE are read with the table's SELECT, then each row is changed by its key. The count is of rows changed.
     * A table without key or path columns has no key to change a row by: the statement goes to its script as it is.
     */
    private ResultTable changeMatchingRows(SqlStatement statement) throws Exception {
        TableSchema table = SchemaCatalog.getTable(connection, statement.getTableName());
        // The endpoint paths registered for this table and statement type, joined into one
        // lower-case text. When none are registered, Arrays.toString gives "null", so no column
        // counts as part of the path.
        String paths = Arrays.toString(ApiEndpointRegistry.ENDPOINTS.get(table.getName().toLowerCase() + statement.getType())).toLowerCase();
        SelectList select = new SelectList();
        select.setTableName(table.getName());
        select.setSource(new SelectBuilder(table.getName(), null));
        for (ConnectionParameter column : table.getParameters()) {
            // A path parameter counts only when its name appears in braces in those paths,
            // compared in lower case; for example, a column named UserKey matches "{userkey}".
            boolean inPath = StringUtil.toBoolean(column.getProperty("other:isPathParameter"), false)
                    && paths.contains("{" + column.getName().toLowerCase() + "}");
            // Only non-input key or path columns form the select list, and their values become the
            // per-row key.
            if (!column.isInput() && (column.isKey() || inPath)) {
                select.getColumns().add(new ColumnRef(null, column.getName(), null));
            }
        }
        if (select.getColumns().isEmpty()) {
            return ScriptContext.execute(connection, new QueryInfo(statement));
        }
        // The whole original WHERE, non-key conditions included, filters the read rows, so only
        // rows that match all of it are changed.
        select.setWhere(statement.getWhere());
        // top is false, so this inner SELECT skips the constant-item rewrite.
        InMemoryRowSet matching = executeSelect(select, false);
        int changed = 0;
        for (Object[] row : matching.rows) {
            // For a row read as (Id 'a', Group 'g') the loop builds Id = 'a' AND Group = 'g', in
            // select-list order.
            Expression keyConditions = null;
            for (int i = 0; i < row.length; i++) {
                Expression keyCondition = new BetweenCondition(new ColumnRef(null, matching.columns.get(i).getColumnName(), null),
                        ComparisonOperator.EQUAL, false, null, new ValueExpression(row[i]));
                keyConditions = keyConditions == null ? keyCondition : new LogicalCondition(keyConditions, LogicalOperator.And, keyCondition);
            }
            // Each row's change runs on a clone of the statement that has these key conditions as
            // its WHERE.
            SqlStatement change = (SqlStatement) statement.clone();
            change.setWhere(keyConditions);
            // The count is the sum of the scripts' update counts, one script call per matching
            // row. No match means no call and a count of 0.
            changed += ScriptContext.execute(connection, new QueryInfo(change)).getUpdateCount();
        }
        // This result has no columns and no rows, only the update count.
        ResultTable result = new ResultTable(new ConnectionParameter[0], new ArrayList<Object[]>());
        result.setUpdateCount(changed);
        return result;
    }

    /** Rows in memory: columns (table alias, name, type) and their values. */
    private static final class InMemoryRowSet {
        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        /**
         * rows is replaced whole by the filter, join and select stages, while columns is final and
         * is only ever added to.
         */
        List<Object[]> rows = new ArrayList<Object[]>();

        /** The index of the column (of the table alias, when given); -1 when there is none. */
        int findColumn(String tableAlias, String columnName) {
            // Case is ignored and the first match wins. With columns u.Id and g.Id,
            // findColumn(null, "id") returns 0 and findColumn("g", "Id") returns 1.
            for (int i = 0; i < columns.size(); i++) {
                ColumnMetadata column = columns.get(i);
                if ((tableAlias == null || tableAlias.equalsIgnoreCase(column.getTableAlias()))
                        && columnName.equalsIgnoreCase(column.getColumnName())) {
                    return i;
                }
            }
            return -1;
        }

        /** The index of the column; an error when there is none. */
        int getColumnIndex(String tableAlias, String columnName) throws DirectoryException {
            int columnIndex = findColumn(tableAlias, columnName);
            if (columnIndex < 0) {
                // The message shows alias.column when an alias was given.
                throw ErrorFactory.create(393219, ErrorCategory.SQL, "Column '{0}' does not exist.",
                        tableAlias == null ? columnName : tableAlias + "." + columnName);
            }
            return columnIndex;
        }

        /** An empty row set with these columns followed by the right one's. */
        InMemoryRowSet withColumnsOf(InMemoryRowSet right) {
            // The combined set starts with no rows; join fills each one with the left values
            // followed by the right values, at matching indexes.
            InMemoryRowSet combined = new InMemoryRowSet();
            combined.columns.addAll(columns);
            combined.columns.addAll(right.columns);
            return combined;
        }
    }

    /** Evaluates expressions for one row of a row set; aggregates come from the row's group, names first from its output. */
    private class RowState extends EvalState {
        /**
         * One RowState serves many rows: evaluate swaps in each row before evaluating, so the
         * state keeps no per-row result.
         */
        final InMemoryRowSet rowSet;
        Object[] row;
        List<Object[]> group;
        /**
         * Aggregate results are cached per AggregateColumn object for this state's group, so an
         * aggregate used in the select list, in HAVING and in ORDER BY is computed once per group.
         * Keys are compared by identity, so two equal-looking aggregate objects are cached
         * separately.
         */
        final Map<AggregateColumn, Object> aggregates = new IdentityHashMap<AggregateColumn, Object>();
        /**
         * output and outputRow are set only after the select list has been evaluated, which is
         * what lets HAVING and ORDER BY use select-list aliases.
         */
        InMemoryRowSet output;
        Object[] outputRow;

        RowState(InMemoryRowSet rowSet, Object[] row) {
            this.rowSet = rowSet;
            this.row = row;
        }

        @Override
        public Value getColumnValue(String table, String column) throws Exception {
            int outputIndex = -1;
            // Unqualified names are looked up in the output columns first, so an alias such as
            // Total shadows an input column of the same name. Qualified names always go to the
            // input row.
            if (output != null && table == null) {
                outputIndex = output.findColumn(null, column);
            }
            if (outputIndex >= 0) {
                return new Value(outputRow[outputIndex]);
            }
            // Raises the does-not-exist error when the row set has no such column.
            return new Value(row[rowSet.getColumnIndex(table, column)]);
        }

        @Override
        public Value callFunction(EvalContext call, List<Value> arguments) throws Exception {
            return ExecutionContext.this.callFunction(call, arguments, this);
        }

        @Override
        public Value getAggregateValue(AggregateColumn column) throws Exception {
            // Without a group, that is with no GROUP BY and no aggregate item, the call falls to
            // the base class and fails.
            if (group == null) {
                return super.getAggregateValue(column);
            }
            if (!aggregates.containsKey(column)) {
                aggregates.put(column, aggregate(column, rowSet, group));
            }
            return new Value(aggregates.get(column));
        }

        @Override
        public List<Object[]> runQuery(SelectList query) throws Exception {
            // A subquery runs as a separate SELECT with top false.
            return executeSelect(query, false).rows;
        }

        Value evaluate(Expression expression, Object[] values) throws Exception {
            // Setting row here is what moves the state on to the next row.
            this.row = values;
            return expression.evaluate(this);
        }
    }

    private Value callFunction(EvalContext call, List<Value> arguments, EvalState state) throws Exception {
        // The built-ins are matched on the upper-case name; the registry lookup below uses the
        // name as written.
        String name = call.getSource().toUpperCase();
        FunctionInfo info = FUNCTIONS.get(name);
        // Only names in FUNCTIONS get the argument-count check.
        if (info != null && (arguments.size() < info.getMinArgs() || arguments.size() > info.getMaxArgs())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Function {0} takes {1} to {2} arguments.", name, info.getMinArgs(), info.getMaxArgs());
        }
        if (name.equals("NEGATE")) {
            // NEGATE is handed the call's argument expressions rather than the values already
            // computed in arguments.
            return new NegateExpression(call, call.getArguments()).evaluate(state);
        }
        if (name.equals("DOUBLE")) {
            // DOUBLE passes its first argument and the rest as text to DoubleFunction. Its text
            // answer is parsed as a BigDecimal, which throws NumberFormatException for non-numeric
            // text, and toNumber narrows a whole result to a Long.
            String[] rest = new String[arguments.size() - 1];
            for (int i = 1; i < arguments.size(); i++) {
                rest[i - 1] = arguments.get(i).asString(null);
            }
            return new Value(toNumber(new BigDecimal(new DoubleFunction().apply(arguments.get(0).asString(null), rest))));
        }
        FunctionDefinition definition = FunctionRegistry.get(call.getSource());
        if (definition == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Function '{0}' does not exist.", call.getSource());
        }
        // Registry functions get the arguments' plain objects, in call order.
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).getObject();
        }
        return new Value(definition.evaluate(values));
    }

    /** A whole number that fits as a Long, else the BigDecimal. */
    private static Object toNumber(BigDecimal decimal) {
        // precision minus scale is the number of integer digits, and up to 18 of them always fit
        // in a long, so longValueExact cannot throw here. 42 (precision 2, scale 0) becomes 42L;
        // 2.50 (scale 2) stays a BigDecimal; 1E+20 (precision 1, scale -20, so 21 digits) stays a
        // BigDecimal.
        if (decimal.scale() <= 0 && decimal.precision() - decimal.scale() < 19) {
            return decimal.longValueExact();
        }
        return decimal;
    }

    private InMemoryRowSet executeSelect(SelectList query, boolean top) throws Exception {
        // The rewrite is tried only for the outermost query that has a FROM, is not a
        // QueryWrapper, and has at least one constant select item.
        if (top && query.getSource() != null && !(query instanceof QueryWrapper)) {
            List<Column> constantItems = new ArrayList<Column>();
            for (Column column : query.getColumns()) {
                if (column.isConstant()) {
                    constantItems.add(column);
                }
            }
            if (!constantItems.isEmpty()) {
                // A null answer means no nested query was made, and the query runs as written. A
                // rewritten query runs with top false, so it is not rewritten again.
                SelectList nested = new NestedQueryRewriter(new RewriteContext(query, new Catalog(connection), constantItems)).rewrite(this);
                if (nested != null) {
                    return executeSelect(nested, false);
                }
            }
        }
        List<Expression> where = new ArrayList<Expression>();
        // Splitting on AND lets each conjunct be pushed down, filtered or semi-joined on its own.
        collectConjuncts(query.getWhere(), where);
        List<UnaryCondition> semiConditions = new ArrayList<UnaryCondition>();
        for (Expression condition : where) {
            if (isSemiJoinCondition(condition)) {
                semiConditions.add((UnaryCondition) condition);
            }
        }
        where.removeAll(semiConditions);
        // The semi-join conditions have just been taken out of the list. The rest go to
        // readFromTables to be pushed down, but all of them are evaluated again below, so any row
        // the API returns that fails a pushed condition is still dropped.
        InMemoryRowSet rowSet = readFromTables(query, where);
        int functionIndex = 0;
        // Table-valued functions form a chain through next(); the index is the function's position
        // in it, which applyTableFunction uses to find its argument.
        FunctionReference function = query.getSource() == null ? null : query.getSource().getFunctionCall();
        while (function != null) {
            rowSet = applyTableFunction(query, rowSet, function, functionIndex);
            functionIndex++;
            function = function.next();
        }
        RowState state = new RowState(rowSet, null);
        List<Object[]> kept = new ArrayList<Object[]>();
        for (Object[] row : rowSet.rows) {
            boolean matches = true;
            for (Expression condition : where) {
                // Only TRUE keeps a row; a condition that is false or null drops it.
                if (!Boolean.TRUE.equals(state.evaluate(condition, row).asBoolean())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                kept.add(row);
            }
        }
        rowSet.rows = kept;
        for (UnaryCondition semiCondition : semiConditions) {
            // Each IN or EXISTS subquery narrows the kept rows in turn without adding columns.
            rowSet = semiJoin(rowSet, semiCondition);
        }
        return applySelectList(query, rowSet);
    }

    /** EXISTS (SELECT ...) or x IN (SELECT ...): done as a LEFT SEMI join. */
    private static boolean isSemiJoinCondition(Expression condition) {
        if (!(condition instanceof UnaryCondition)) {
            return false;
        }
        UnaryCondition unary = (UnaryCondition) condition;
        if (unary.getOperator() == ComparisonOperator.EXISTS) {
            return true;
        }
        // An IN with a literal list has no SubqueryColumn operand and stays an ordinary WHERE
        // condition.
        return unary.getOperand() instanceof SubqueryColumn && unary.getOperator() == ComparisonOperator.IN;
    }

    /** The conditions joined by AND, into conjuncts. */
    private static void collectConjuncts(Expression expression, List<Expression> conjuncts) {
        // Only AND is flattened, so a AND (b OR c) AND d gives [a, b OR c, d]. A null WHERE adds
        // nothing.
        if (expression instanceof LogicalCondition && ((LogicalCondition) expression).getOperator() == LogicalOperator.And) {
            collectConjuncts(((LogicalCondition) expression).getLeft(), conjuncts);
            collectConjuncts(((LogicalCondition) expression).getRight(), conjuncts);
        } else if (expression != null) {
            conjuncts.add(expression);
        }
    }

    /** The FROM tables, joined. */
    private InMemoryRowSet readFromTables(SelectList query, List<Expression> where) throws Exception {
        List<SelectBuilder> tables = query.getTables();
        InMemoryRowSet rowSet = null;
        for (SelectBuilder table : tables) {
            InMemoryRowSet right;
            if (table.getQuery() != null) {
                // A derived table runs as its own SELECT. Its columns are then relabelled with the
                // FROM alias so that alias.column resolves against them.
                right = executeSelect((SelectList) table.getQuery(), false);
                for (int i = 0; i < right.columns.size(); i++) {
                    ColumnMetadata column = right.columns.get(i);
                    right.columns.set(i, new ColumnMetadata(table.getAlias(), column.getColumnName(), column.getSqlType()));
                }
            } else {
                // single tells fetchTable whether unqualified conditions may be pushed to this
                // table.
                right = fetchTable(table, tables.size() == 1, where);
            }
            if (rowSet == null) {
                rowSet = right;
            } else {
                // Any join that is not LEFT is done as an INNER join.
                JoinType joinType = "LEFT".equalsIgnoreCase(table.getJoinType()) ? JoinType.LEFT : JoinType.INNER;
                rowSet = join(rowSet, right, joinType, table.getJoinCondition());
            }
        }
        // A query with no FROM gets one row with no columns, so SELECT 1 returns one row.
        if (rowSet == null) {
            rowSet = new InMemoryRowSet();
            rowSet.rows.add(new Object[0]);
        }
        return rowSet;
    }

    /** One table's rows from its script, asked with the WHERE conditions that compare its columns with constants. */
    private InMemoryRowSet fetchTable(SelectBuilder table, boolean single, List<Expression> where) throws Exception {
        // Without an alias, the table's own name labels its columns, so t.col works for a table
        // named t.
        String alias = table.getAlias() == null ? table.getTableName() : table.getAlias();
        ResultTable result;
        // INFORMATION_SCHEMA.TABLES is answered by TablesResultSet, and no condition is pushed to
        // it.
        if (table.getTableName().equalsIgnoreCase("INFORMATION_SCHEMA.TABLES")) {
            ConnectionParameter[] columns = new ConnectionParameter[TABLES_COLUMNS.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new ConnectionParameter(TABLES_COLUMNS[i], Types.VARCHAR);
            }
            result = (ResultTable) new TablesResultSet(connection, columns).getTables();
        } else {
            SelectList select = new SelectList();
            select.setTableName(table.getTableName());
            select.setSource(new SelectBuilder(table.getTableName(), table.getAlias()));
            // The script is asked for all columns; the select list is applied later, in memory.
            select.getColumns().add(new ColumnRef(null, "*", null));
            Expression pushed = null;
            for (Expression condition : where) {
                if (!(condition instanceof BetweenCondition)) {
                    continue;
                }
                BetweenCondition comparison = (BetweenCondition) condition;
                // A condition is pushed when it compares a column with a constant and has no lower
                // bound. The operator is not checked, so '<' and '>' are pushed too.
                if (comparison.getLower() == null && comparison.getExpression() instanceof ColumnRef && comparison.getUpper().isConstant()) {
                    String conditionTable = ((ColumnRef) comparison.getExpression()).getTable();
                    // An unqualified column is pushed only in a single-table query. A qualified
                    // one must name this alias, ignoring case.
                    boolean onThisTable = conditionTable == null ? single : conditionTable.equalsIgnoreCase(alias);
                    if (onThisTable) {
                        pushed = pushed == null ? condition : new LogicalCondition(pushed, LogicalOperator.And, condition);
                    }
                }
            }
            select.setWhere(pushed);
            result = ScriptContext.execute(connection, new QueryInfo(select));
        }
        InMemoryRowSet rowSet = new InMemoryRowSet();
        for (ConnectionParameter column : result.getColumns()) {
            // Each column is labelled with the alias, so joined rows can tell apart columns with
            // the same name.
            rowSet.columns.add(new ColumnMetadata(alias, column.getName(), column.getType()));
        }
        rowSet.rows.addAll(result.getRows());
        return rowSet;
    }

    /**
     * Maps a value's Java class to a java.sql.Types code; null and any other class give VARCHAR.
     */
    private static int typeOf(Object value) {
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof Integer) {
            return Types.INTEGER;
        }
        if (value instanceof Double) {
            return Types.DOUBLE;
        }
        if (value instanceof BigDecimal) {
            return Types.DECIMAL;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        return Types.VARCHAR;
    }

    /**
     * Joins on a BufferedRowCursor over the right rows: the rows read for the first left row are kept back and
     * replayed for each next one; a LEFT SEMI join stops at the first match.
     */
    private InMemoryRowSet join(InMemoryRowSet left, InMemoryRowSet right, JoinType type, Expression condition) throws Exception {
        InMemoryRowSet joined = left.withColumnsOf(right);
        // A LEFT SEMI join keeps only the left columns, so its result reuses the left set. The
        // condition is still evaluated on the combined row.
        InMemoryRowSet out = type == JoinType.LEFT_SEMI ? left : joined;
        final Iterator<Object[]> source = right.rows.iterator();
        // The anonymous RowSource hands out the right rows one at a time and null at the end.
        RowCursor cursor = new BufferedRowCursor(new RowSource() {
            @Override
            public Row next() {
                if (source.hasNext()) {
                    return new Row(source.next());
                }
                return null;
            }
        });
        cursor.setJoin(type, true);
        // The ON condition is evaluated against the combined columns, so it can name columns of
        // both sides.
        RowState state = new RowState(joined, null);
        List<Row> buffer = new ArrayList<Row>();
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object[] leftRow : left.rows) {
            Row handle = new Row(leftRow);
            boolean matched = false;
            Row rightRow = cursor.nextRow(handle);
            while (rightRow != null) {
                boolean semi = cursor.keepOrRelease(false);
                // The left values are padded with nulls to the full width, then the right values
                // are copied in from index left.length; left [a, b] with right [c] gives [a, b,
                // c].
                Object[] values = Arrays.copyOf(leftRow, joined.columns.size());
                System.arraycopy(rightRow.values, 0, values, leftRow.length, rightRow.size());
                if (condition == null || Boolean.TRUE.equals(state.evaluate(condition, values).asBoolean())) {
                    matched = true;
                    // When keepOrRelease answers true, the first matching right row is enough and
                    // the scan for this left row stops.
                    if (semi) {
                        break;
                    }
                    rows.add(values);
                }
                rightRow = cursor.nextRow(handle);
            }
            // rewind runs for every left row, whether its scan ran to the end or stopped early.
            cursor.rewind(handle, buffer);
            if (type == JoinType.LEFT_SEMI) {
                if (matched) {
                    rows.add(leftRow);
                }
            } else if (!matched && type == JoinType.LEFT) {
                // An unmatched left row in a LEFT join comes out once, with null right-side
                // values.
                rows.add(Arrays.copyOf(leftRow, joined.columns.size()));
            }
        }
        out.rows = rows;
        return out;
    }

    /** x IN (SELECT c ...) and EXISTS (SELECT ... WHERE <on both queries>) as LEFT SEMI joins. */
    private InMemoryRowSet semiJoin(InMemoryRowSet rowSet, UnaryCondition semiCondition) throws Exception {
        if (semiCondition.getOperator() == ComparisonOperator.EXISTS) {
            SelectList subquery = ((SubqueryColumn) semiCondition.getExpression()).getQuery();
            // EXISTS reads the subquery's tables with nothing pushed down and uses its whole WHERE
            // as the join condition, so conditions on outer columns can be evaluated. The
            // subquery's select list is not used.
            return join(rowSet, readFromTables(subquery, new ArrayList<Expression>()), JoinType.LEFT_SEMI, subquery.getWhere());
        }
        InMemoryRowSet inner = executeSelect(((SubqueryColumn) semiCondition.getOperand()).getQuery(), false);
        ColumnMetadata innerColumn = inner.columns.get(0);
        // The IN subquery's first column is relabelled __in__ so the equality can name it apart
        // from an outer column of the same name; x IN (SELECT Id ...) becomes x = __in__.Id.
        inner.columns.set(0, new ColumnMetadata("__in__", innerColumn.getColumnName(), innerColumn.getSqlType()));
        return join(rowSet, inner, JoinType.LEFT_SEMI, new BetweenCondition(semiCondition.getExpression(), ComparisonOperator.EQUAL, false,
                null, new ColumnRef("__in__", innerColumn.getColumnName(), null)));
    }

    /** NAME(column, RootPath, Flags) in FROM: a row for each JSON item at RootPath of the column's text (Flags 1: keep rows without items). */
    private InMemoryRowSet applyTableFunction(SelectList query, InMemoryRowSet rowSet, FunctionReference function, int index) throws Exception {
        // Only JSON_TABLE is handled; any other name is an error.
        if (!"JSON_TABLE".equalsIgnoreCase(function.getEvalContext().getSource())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Table-valued function '{0}' does not exist.", TableFunctionArgs.getFunctionName(function));
        }
        int[] counts = new int[1];
        TableRef reference = TableFunctionArgs.addArgumentColumns(new TableRef(new QueryInfo(query), function.getAlias(), function, null), counts);
        // counts[0], as set by addArgumentColumns, plus this function's chain index picks its
        // argument expression from the select list.
        Expression argument = reference.getQuery().getSelectList().getColumns().get(counts[0] + index);
        // The root path splits on runs of '.', '/' and '$', so "$.data.items" gives "", "data",
        // "items"; the empty first step is skipped below.
        String[] path = StringUtil.orDefault(TableFunctionArgs.getRootPath(function), "").split("[./$]+");
        boolean outer = (TableFunctionArgs.getFlags(function) & 1) != 0;
        RowState state = new RowState(rowSet, null);
        Map<Object[], List<Map<String, Object>>> items = new IdentityHashMap<Object[], List<Map<String, Object>>>();
        LinkedHashMap<String, Integer> names = new LinkedHashMap<String, Integer>();
        for (Object[] row : rowSet.rows) {
            List<Map<String, Object>> rowItems = new ArrayList<Map<String, Object>>();
            // A null argument gives no JSON and so no items. Malformed text makes Gson's parser
            // throw.
            String text = state.evaluate(argument, row).asString(null);
            JsonElement json = text == null ? null : JsonParser.parseString(text);
            for (String step : path) {
                if (step.isEmpty() || json == null) {
                    continue;
                }
                // A step into a missing member, or through anything that is not an object, gives
                // null, and that row ends with no items.
                json = json.isJsonObject() ? json.getAsJsonObject().get(step) : null;
            }
            for (JsonElement item : jsonItems(json)) {
                Map<String, Object> values = new HashMap<String, Object>();
                if (item.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> member : item.getAsJsonObject().entrySet()) {
                        values.put(member.getKey(), jsonValue(member.getValue()));
                    }
                } else {
                    // A scalar item becomes a single column named value.
                    values.put("value", jsonValue(item));
                }
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    // Columns appear in first-seen order. A column's type comes from its first
                    // value and is replaced only while it is VARCHAR and a non-null value arrives.
                    // So "a": null followed by "a": 5 gives BIGINT, and "a": "x" followed by "a":
                    // 5 also gives BIGINT, since text maps to VARCHAR.
                    if (!names.containsKey(value.getKey()) || names.get(value.getKey()) == Types.VARCHAR && value.getValue() != null) {
                        names.put(value.getKey(), typeOf(value.getValue()));
                    }
                }
                rowItems.add(values);
            }
            // Items are kept per row by array identity. The second pass needs every name first so
            // that all output rows have the same width.
            items.put(row, rowItems);
        }
        InMemoryRowSet out = new InMemoryRowSet();
        out.columns.addAll(rowSet.columns);
        for (Map.Entry<String, Integer> name : names.entrySet()) {
            out.columns.add(new ColumnMetadata(function.getAlias(), name.getKey(), name.getValue()));
        }
        for (Object[] row : rowSet.rows) {
            List<Map<String, Object>> rowItems = items.get(row);
            // With the outer flag, a row without items still yields one row with null JSON
            // columns; without the flag such a row is dropped.
            if (rowItems.isEmpty() && outer) {
                rowItems = Collections.singletonList(Collections.<String, Object>emptyMap());
            }
            for (Map<String, Object> values : rowItems) {
                // Each output row copies the input row and appends the item's values in name
                // order; names missing from this item stay null.
                Object[] outRow = Arrays.copyOf(row, out.columns.size());
                int columnIndex = row.length;
                for (String name : names.keySet()) {
                    outRow[columnIndex] = values.get(name);
                    columnIndex++;
                }
                out.rows.add(outRow);
            }
        }
        return out;
    }

    /** The items of a JSON value: an array's elements, none for null, else the value itself. */
    private static Iterable<JsonElement> jsonItems(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return Collections.<JsonElement>emptyList();
        }
        if (json.isJsonArray()) {
            return json.getAsJsonArray();
        }
        return Collections.singletonList(json);
    }

    private static Object jsonValue(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive()) {
            // Objects and arrays are kept as their JSON text. Numbers go through toNumber, so 3
            // becomes 3L and 3.5 a BigDecimal.
            return element.toString();
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            return toNumber(element.getAsBigDecimal());
        }
        return element.getAsString();
    }

    /** An output column: a table column keeps its type, others take their value's. */
    private static ColumnMetadata outputColumn(Column column, InMemoryRowSet rowSet, Object value) throws DirectoryException {
        int type;
        if (column instanceof ColumnRef) {
            ColumnRef reference = (ColumnRef) column;
            // A column reference copies the source column's SQL type; a missing column raises the
            // does-not-exist error.
            type = rowSet.columns.get(rowSet.getColumnIndex(reference.getTable(), reference.getColumnName())).getSqlType();
        } else {
            // With a null value, as when there are no rows, typeOf gives VARCHAR.
            type = typeOf(value);
        }
        // Output columns carry no table alias, so later lookups on this set match by name only.
        return new ColumnMetadata(null, column.getName(), type);
    }

    /** An aggregate of a group of rows, on AggregateOperator. */
    private Object aggregate(AggregateColumn aggregateColumn, InMemoryRowSet rowSet, List<Object[]> group) throws Exception {
        // The operator gets one ColumnValue named after the aggregate's upper-case type, such as
        // COUNT or SUM, and one single-value Row per row of the group.
        ColumnValue aggregateValue = new ColumnValue(aggregateColumn.getName(), aggregateColumn.getType().toUpperCase(), null);
        AggregateOperator operator = new AggregateOperator(Collections.singletonList(aggregateValue), null);
        operator.initialize(new SortContext(this));
        RowState state = new RowState(rowSet, null);
        HashSet<Object> seen = new HashSet<Object>();
        List<Row> arguments = new ArrayList<Row>();
        for (Object[] row : group) {
            Object value;
            if (aggregateColumn.getExpression() == null) {
                // COUNT(*) has no expression, so each row contributes 1L.
                value = 1L;
            } else {
                value = state.evaluate(aggregateColumn.getExpression(), row).getObject();
            }
            // With DISTINCT, a value seen before is passed on as null; the first appearance is
            // kept.
            boolean repeated = aggregateColumn.isDistinct() && !seen.add(value);
            arguments.add(new Row(new Object[] {repeated ? null : value}));
        }
        // The operator answers one value per ColumnValue, and index 0 is this aggregate.
        return operator.aggregate(arguments)[0];
    }

    /** GROUP BY / aggregates or PIVOT, then the select list, HAVING, DISTINCT, ORDER BY and LIMIT / OFFSET. */
    private InMemoryRowSet applySelectList(SelectList query, InMemoryRowSet rowSet) throws Exception {
        boolean grouped = !query.getGroupBy().isEmpty();
        for (Column column : query.getColumns()) {
            // An aggregate item in the select list groups the query even without GROUP BY.
            grouped |= column instanceof AggregateColumn;
        }
        if (query.getPivot() != null) {
            // PIVOT runs before grouping and replaces the row set, so the select list is evaluated
            // on the pivoted columns.
            rowSet = pivot(query, rowSet);
        }
        LinkedHashMap<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
        RowState state = new RowState(rowSet, null);
        for (Object[] row : rowSet.rows) {
            List<Object> key = new ArrayList<Object>();
            if (grouped) {
                // With aggregates but no GROUP BY the key stays empty, so all rows share one
                // group.
                for (Column groupColumn : query.getGroupBy()) {
                    key.add(state.evaluate(groupColumn, row).getObject());
                }
            } else {
                // Without grouping, the key is the current number of groups, which rises by one
                // each time, so every row forms its own group: three rows get keys [0], [1] and
                // [2].
                key.add(groups.size());
            }
            List<Object[]> groupRows = groups.get(key);
            if (groupRows == null) {
                groupRows = new ArrayList<Object[]>();
                groups.put(key, groupRows);
            }
            groupRows.add(row);
        }
        // An aggregate query without GROUP BY over no rows still gets one empty group, so SELECT
        // COUNT(*) returns a row. With GROUP BY, no rows means no groups.
        if (grouped && groups.isEmpty() && query.getGroupBy().isEmpty()) {
            groups.put(new ArrayList<Object>(), new ArrayList<Object[]>());
        }
        InMemoryRowSet out = new InMemoryRowSet();
        List<Object[]> rows = new ArrayList<Object[]>();
        List<RowState> states = new ArrayList<RowState>();
        boolean first = true;
        for (List<Object[]> group : groups.values()) {
            // The group's first row supplies the non-aggregate columns; the empty group uses an
            // all-null row.
            RowState groupState = new RowState(rowSet, group.isEmpty() ? new Object[rowSet.columns.size()] : group.get(0));
            // group is set only when grouping, and that is what lets getAggregateValue work.
            groupState.group = grouped ? group : null;
            List<Object> values = new ArrayList<Object>();
            for (Column column : query.getColumns()) {
                // A star, qualified or not, expands into every matching input column in row-set
                // order.
                if (column instanceof ColumnRef && ((ColumnRef) column).isStar()) {
                    String starTable = ((ColumnRef) column).getTable();
                    for (int i = 0; i < rowSet.columns.size(); i++) {
                        ColumnMetadata metadata = rowSet.columns.get(i);
                        if (starTable == null || starTable.equalsIgnoreCase(metadata.getTableAlias())) {
                            values.add(groupState.row[i]);
                            // Output columns are built from the first group only, so a computed
                            // column's type comes from its value in that group.
                            if (first) {
                                out.columns.add(metadata);
                            }
                        }
                    }
                } else {
                    Object value = column.evaluate(groupState).getObject();
                    values.add(value);
                    if (first) {
                        out.columns.add(outputColumn(column, rowSet, value));
                    }
                }
            }
            first = false;
            // Setting output here lets HAVING, and ORDER BY through the saved state, use
            // select-list aliases.
            groupState.output = out;
            groupState.outputRow = values.toArray();
            // HAVING also applies to ungrouped queries, one row at a time; only TRUE keeps the
            // row.
            if (query.getHaving() == null || Boolean.TRUE.equals(query.getHaving().evaluate(groupState).asBoolean())) {
                rows.add(groupState.outputRow);
                states.add(groupState);
            }
        }
        // With no groups there are no values to take types from, so columns come from the select
        // list with null values, and computed columns become VARCHAR.
        if (first) {
            for (Column column : query.getColumns()) {
                if (column instanceof ColumnRef && ((ColumnRef) column).isStar()) {
                    out.columns.addAll(rowSet.columns);
                } else {
                    out.columns.add(outputColumn(column, rowSet, null));
                }
            }
        }
        if (query.isDistinct()) {
            LinkedHashMap<List<Object>, Integer> unique = new LinkedHashMap<List<Object>, Integer>();
            for (int i = 0; i < rows.size(); i++) {
                // Rows are compared by their values as lists. The first of any equal rows is kept
                // in its place, together with its state for ORDER BY.
                unique.putIfAbsent(Arrays.asList(rows.get(i)), i);
            }
            List<Object[]> distinctRows = new ArrayList<Object[]>();
            List<RowState> distinctStates = new ArrayList<RowState>();
            for (int i : unique.values()) {
                distinctRows.add(rows.get(i));
                distinctStates.add(states.get(i));
            }
            rows = distinctRows;
            states = distinctStates;
        }
        out.rows = orderAndLimit(query, out, rows, states);
        return out;
    }

    /** ORDER BY: on two keys the rows are ordered by the first and PartialOrderMerger finishes the second. */
    private List<Object[]> orderAndLimit(SelectList query, InMemoryRowSet out, List<Object[]> rows, List<RowState> states) throws Exception {
        ColumnList<Column> orderBy = query.getOrderBy();
        int width = out.columns.size();
        List<KeyColumn> keys = new ArrayList<KeyColumn>();
        for (int i = 0; i < orderBy.size(); i++) {
            // Each key's value is stored past the output columns, at width + i, so ORDER BY can
            // use expressions that are not in the select list; these extra values are cut off at
            // the end.
            keys.add(new KeyColumn(orderBy.get(i), orderBy.get(i).isDescending(), i, width + i, null));
        }
        List<Row> sorted = new ArrayList<Row>();
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            Object[] values = Arrays.copyOf(rows.get(rowIndex), width + keys.size());
            RowState state = states.get(rowIndex);
            for (int i = 0; i < keys.size(); i++) {
                // Keys are evaluated with each row's saved state, so they can use aliases,
                // aggregates and input columns.
                values[width + i] = orderBy.get(i).evaluate(state).getObject();
            }
            sorted.add(new Row(values));
        }
        final SortContext context = new SortContext(this);
        // With one key, or with three or more, every key is compared in turn here and no merger
        // runs.
        final List<KeyColumn> sortKeys = keys.size() == 2 ? keys.subList(0, 1) : keys;
        // Collections.sort is stable, so rows with equal keys keep their earlier order.
        Collections.sort(sorted, new Comparator<Row>() {
            @Override
            public int compare(Row first, Row second) {
                for (KeyColumn key : sortKeys) {
                    int comparison = key.getSortKey(first).compareTo(key.getSortKey(second), context);
                    if (comparison != 0) {
                        return comparison;
                    }
                }
                return 0;
            }
        });
        if (keys.size() == 2) {
            PartialOrderMerger merger = new PartialOrderMerger();
            merger.setup(keys, context);
            sorted = merger.process(sorted, true);
        }
        // Example: 10 rows with OFFSET 8 and LIMIT 5 give from 8 and to min(10, 13) = 10, so two
        // rows. A negative limit means no limit, and an offset past the end gives no rows.
        int from = Math.min(query.getOffset(), sorted.size());
        int to = query.getLimit() < 0 ? sorted.size() : Math.min(sorted.size(), from + query.getLimit());
        List<Object[]> result = new ArrayList<Object[]>();
        for (Row row : sorted.subList(from, to)) {
            result.add(Arrays.copyOf(row.values, width));
        }
        return result;
    }

    /**
     * PIVOT (COUNT(*) | SUM(x) FOR col IN (v1, v2 ...)): a row for each value of the select list's other columns,
     * with a column for each vi holding the aggregate of the rows whose col is vi.
     */
    private InMemoryRowSet pivot(SelectList query, InMemoryRowSet rowSet) throws Exception {
        EvalContext spec = query.getPivot();
        ColumnRef forColumn = (ColumnRef) spec.getInput();
        ColumnRef valueColumn = (ColumnRef) spec.getArguments().get(0);
        int forIndex = rowSet.getColumnIndex(forColumn.getTable(), forColumn.getColumnName());
        // This marker column name stands for COUNT(*); any other value column requires SUM.
        boolean count = valueColumn.getColumnName().equals("_@@@PIVOT_COUNT_AGGREGATION@@@_");
        if (!count && !"SUM".equalsIgnoreCase(spec.getSource())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "PIVOT takes COUNT or SUM, not {0}.", spec.getSource());
        }
        // For COUNT, the FOR column itself serves as the value column.
        int valueIndex = count ? forIndex : rowSet.getColumnIndex(valueColumn.getTable(), valueColumn.getColumnName());
        PivotOperator operator = new PivotOperator(spec, new KeyColumn(valueColumn, false, 0, valueIndex,
                rowSet.columns.toArray(new ColumnMetadata[0])));
        operator.initialize(new SortContext(this));
        List<Integer> groupBy = new ArrayList<Integer>();
        List<String> pivotNames = new ArrayList<String>();
        for (int i = 1; i < spec.getArguments().size(); i++) {
            // The IN-list names, lower-cased, are the pivoted output columns, so they are left out
            // of the grouping.
            pivotNames.add(((Column) spec.getArguments().get(i)).getName().toLowerCase());
        }
        for (Column column : query.getColumns()) {
            if (!(column instanceof ColumnRef)) {
                continue;
            }
            ColumnRef reference = (ColumnRef) column;
            // Every other plain column in the select list becomes a grouping column; star items
            // and computed items add none.
            if (!reference.isStar() && !pivotNames.contains(reference.getColumnName().toLowerCase())) {
                groupBy.add(rowSet.getColumnIndex(reference.getTable(), reference.getColumnName()));
            }
        }
        LinkedHashMap<List<Object>, List<Row>> groups = new LinkedHashMap<List<Object>, List<Row>>();
        for (Object[] row : rowSet.rows) {
            List<Object> key = new ArrayList<Object>();
            for (int i : groupBy) {
                key.add(row[i]);
            }
            Object[] values = Arrays.copyOf(row, row.length + 1);
            // Each row is copied with its FOR value appended one past its last column before it
            // goes to the operator.
            values[row.length] = row[forIndex];
            List<Row> groupRows = groups.get(key);
            if (groupRows == null) {
                groupRows = new ArrayList<Row>();
                groups.put(key, groupRows);
            }
            groupRows.add(new Row(values));
        }
        InMemoryRowSet out = new InMemoryRowSet();
        // The output holds the grouping columns first, then the operator's columns, with one row
        // per group in first-seen order.
        for (int i : groupBy) {
            out.columns.add(rowSet.columns.get(i));
        }
        out.columns.addAll(Arrays.asList(operator.getOutputColumns()));
        for (Map.Entry<List<Object>, List<Row>> group : groups.entrySet()) {
            List<Object> values = new ArrayList<Object>(group.getKey());
            values.addAll(Arrays.asList(operator.aggregate(group.getValue())));
            out.rows.add(values.toArray());
        }
        return out;
    }
}
