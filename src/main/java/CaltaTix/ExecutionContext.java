package CaltaTix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one SQL statement of a connection. A SELECT gets the rows of each FROM table from its script (Context2, with
 * the WHERE conditions on that table pushed down), then applies what the API did not: joins, the whole WHERE, IN /
 * EXISTS subqueries as LEFT SEMI joins, table-valued functions, GROUP BY or PIVOT, the select list, ORDER BY and
 * LIMIT / OFFSET. The other statements go to the script as they are.
 */
public class ExecutionContext {
    private static final String[] TABLES_COLUMNS = ("TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,TABLE_TYPE,ENGINE,VERSION,"
            + "ROW_FORMAT,TABLE_ROWS,AVG_ROW_LENGTH,DATA_LENGTH,MAX_DATA_LENGTH,INDEX_LENGTH,DATA_FREE,AUTO_INCREMENT,"
            + "CREATE_TIME,UPDATE_TIME,CHECK_TIME,TABLE_COLLATION,CHECKSUM,CREATE_OPTIONS,TABLE_COMMENT").split(",");
    private static final Map<String, FunctionInfo> FUNCTIONS = new HashMap<String, FunctionInfo>();

    static {
        for (FunctionInfo f : new FunctionInfo[] {new NamedFunction("NEGATE", 1, 1, 1) {}, new NamedFunction("DOUBLE", 2, 1, 2) {}}) {
            FUNCTIONS.put(f.getName(), f);
        }
    }

    private final Connection2 connection;
    private List<Object> parameters;

    public ExecutionContext(Connection2 connection) {
        this.connection = connection;
    }

    public ResultTable execute(String sql, List<Object> parameters) throws Exception {
        this.parameters = parameters == null ? new ArrayList<Object>() : parameters;
        SqlStatement statement = SqlParser.parse(sql, this.parameters);
        if ((statement.getType() == StatementType.UPDATE || statement.getType() == StatementType.DELETE)
                && !hasOnlyKeyConditions(statement)) {
            return changeMatchingRows(statement);
        }
        if (!(statement instanceof SelectList)) {
            return Context2.execute(connection, new QueryInfo(statement, this.parameters));
        }
        Rel result = query((SelectList) statement, true);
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
        conjuncts(statement.getWhere(), conditions);
        for (Expression condition : conditions) {
            if (!(condition instanceof BetweenCondition)) {
                return false;
            }
            BetweenCondition comparison = (BetweenCondition) condition;
            if (comparison.getLower() != null || comparison.getOperator() != ComparisonOperator.EQUAL
                    || !(comparison.getExpression() instanceof ColumnRef) || !comparison.getUpper().isConstant()) {
                return false;
            }
            ColumnParameter column = table.getColumn(((ColumnRef) comparison.getExpression()).getColumnName());
            if (column == null || !(column.isKey() || StringUtil.toBoolean(column.getProperty("other:isPathParameter"), false))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An UPDATE or DELETE whose WHERE holds more than key and path conditions: the keys of the rows that match the
     * whole WHERE are read with the table's SELECT, then each row is changed by its key. The count is of rows changed.
     */
    private ResultTable changeMatchingRows(SqlStatement statement) throws Exception {
        TableSchema table = SchemaCatalog.getTable(connection, statement.getTableName());
        String paths = Arrays.toString(ApiEndpointRegistry.ENDPOINTS.get(table.getName().toLowerCase() + statement.getType())).toLowerCase();
        SelectList select = new SelectList();
        select.setTableName(table.getName());
        select.setSource(new SelectBuilder(table.getName(), null));
        for (ConnectionParameter column : table.getParameters()) {
            boolean inPath = StringUtil.toBoolean(column.getProperty("other:isPathParameter"), false)
                    && paths.contains("{" + column.getName().toLowerCase() + "}");
            if (!column.isInput() && (column.isKey() || inPath)) {
                select.getColumns().add(new ColumnRef(null, column.getName(), null));
            }
        }
        select.setWhere(statement.getWhere());
        Rel matching = query(select, false);
        int changed = 0;
        for (Object[] row : matching.rows) {
            Expression keyConditions = null;
            for (int i = 0; i < row.length; i++) {
                Expression keyCondition = new BetweenCondition(new ColumnRef(null, matching.columns.get(i).getColumnName(), null),
                        ComparisonOperator.EQUAL, false, null, new ValueExpression(row[i]));
                keyConditions = keyConditions == null ? keyCondition : new LogicalCondition(keyConditions, LogicalOperator.And, keyCondition);
            }
            SqlStatement change = (SqlStatement) statement.clone();
            change.setWhere(keyConditions);
            changed += Context2.execute(connection, new QueryInfo(change, parameters)).getUpdateCount();
        }
        ResultTable result = new ResultTable(new ConnectionParameter[0], new ArrayList<Object[]>());
        result.setUpdateCount(changed);
        return result;
    }

    /** Rows in memory: columns (table alias, name, type) and their values. */
    private static final class Rel {
        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        List<Object[]> rows = new ArrayList<Object[]>();

        int find(String table, String column) {
            for (int i = 0; i < columns.size(); i++) {
                ColumnMetadata c = columns.get(i);
                if ((table == null || table.equalsIgnoreCase(c.getTableAlias())) && column.equalsIgnoreCase(c.getColumnName())) {
                    return i;
                }
            }
            return -1;
        }

        int index(String table, String column) throws DirectoryException {
            int i = find(table, column);
            if (i < 0) {
                throw ErrorFactory.create(393219, ErrorCategory.SQL, "Column '{0}' does not exist.", table == null ? column : table + "." + column);
            }
            return i;
        }

        Rel join(Rel right) {
            Rel r = new Rel();
            r.columns.addAll(columns);
            r.columns.addAll(right.columns);
            return r;
        }
    }

    /** Evaluates expressions for one row of a Rel; aggregates come from the row's group, names first from its output. */
    private class RowState extends EvalState {
        final Rel rel;
        Object[] row;
        List<Object[]> group;
        final Map<AggregateColumn, Object> aggregates = new IdentityHashMap<AggregateColumn, Object>();
        Rel output;
        Object[] outputRow;

        RowState(Rel rel, Object[] row) {
            this.rel = rel;
            this.row = row;
        }

        @Override
        public Value getColumnValue(String table, String column) throws Exception {
            int i = output == null || table != null ? -1 : output.find(null, column);
            return new Value(i >= 0 ? outputRow[i] : row[rel.index(table, column)]);
        }

        @Override
        public Value callFunction(EvalContext call, List<Value> args) throws Exception {
            return ExecutionContext.this.callFunction(call, args, this);
        }

        @Override
        public Value getAggregateValue(AggregateColumn column) throws Exception {
            if (group == null) {
                return super.getAggregateValue(column);
            }
            if (!aggregates.containsKey(column)) {
                aggregates.put(column, aggregate(column, rel, group));
            }
            return new Value(aggregates.get(column));
        }

        @Override
        public List<Object[]> runQuery(SelectList query) throws Exception {
            return query(query, false).rows;
        }

        Value eval(Expression e, Object[] values) throws Exception {
            this.row = values;
            return e.a(this);
        }
    }

    private Value callFunction(EvalContext call, List<Value> args, EvalState state) throws Exception {
        String name = call.getSource().toUpperCase();
        FunctionInfo info = FUNCTIONS.get(name);
        if (info != null && (args.size() < info.getMinArgs() || args.size() > info.getMaxArgs())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Function {0} takes {1} to {2} arguments.", name, info.getMinArgs(), info.getMaxArgs());
        }
        if (name.equals("NEGATE")) {
            return new NegateExpression(call, call.getArguments()).a(state);
        }
        if (name.equals("DOUBLE")) {
            String[] rest = new String[args.size() - 1];
            for (int i = 1; i < args.size(); i++) {
                rest[i - 1] = args.get(i).asString(null);
            }
            return new Value(number(new BigDecimal(new DoubleFunction().apply(args.get(0).asString(null), rest))));
        }
        FunctionDefinition definition = FunctionRegistry.get(call.getSource());
        if (definition == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Function '{0}' does not exist.", call.getSource());
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = args.get(i).getObject();
        }
        return new Value(definition.evaluate(values));
    }

    /** A whole number that fits as a Long, else the BigDecimal. */
    private static Object number(BigDecimal d) {
        return d.scale() <= 0 && d.precision() - d.scale() < 19 ? (Object) d.longValueExact() : d;
    }

    private Rel query(SelectList q, boolean top) throws Exception {
        if (top && q.getSource() != null && !(q instanceof QueryWrapper)) {
            List<Column> items = new ArrayList<Column>();
            for (Column c : q.getColumns()) {
                if (c.isConstant()) {
                    items.add(c);
                }
            }
            if (!items.isEmpty()) {
                SelectList nested = new NestedQueryRewriter(new RewriteContext(q, new Catalog(connection), items)).rewrite(this);
                if (nested != null) {
                    return query(nested, false);
                }
            }
        }
        List<Expression> where = new ArrayList<Expression>();
        conjuncts(q.getWhere(), where);
        List<UnaryCondition> semis = new ArrayList<UnaryCondition>();
        for (Expression e : where) {
            if (e instanceof UnaryCondition && (((UnaryCondition) e).getOperator() == ComparisonOperator.EXISTS
                    || ((UnaryCondition) e).getOperand() instanceof SubqueryColumn && ((UnaryCondition) e).getOperator() == ComparisonOperator.IN)) {
                semis.add((UnaryCondition) e);
            }
        }
        where.removeAll(semis);
        Rel rel = from(q, where);
        int f = 0;
        for (FunctionReference fn = q.getSource() == null ? null : q.getSource().getFunctionCall(); fn != null; fn = fn.next()) {
            rel = tableFunction(q, rel, fn, f++);
        }
        RowState state = new RowState(rel, null);
        List<Object[]> kept = new ArrayList<Object[]>();
        for (Object[] row : rel.rows) {
            boolean ok = true;
            for (Expression e : where) {
                ok = ok && Boolean.TRUE.equals(state.eval(e, row).asBoolean());
            }
            if (ok) {
                kept.add(row);
            }
        }
        rel.rows = kept;
        for (UnaryCondition semi : semis) {
            rel = semiJoin(rel, semi);
        }
        return select(q, rel);
    }

    private static void conjuncts(Expression e, List<Expression> out) {
        if (e instanceof LogicalCondition && ((LogicalCondition) e).getOperator() == LogicalOperator.And) {
            conjuncts(((LogicalCondition) e).getLeft(), out);
            conjuncts(((LogicalCondition) e).getRight(), out);
        } else if (e != null) {
            out.add(e);
        }
    }

    /** The FROM tables, joined. */
    private Rel from(SelectList q, List<Expression> where) throws Exception {
        List<SelectBuilder> tables = q.getTables();
        Rel rel = null;
        for (SelectBuilder t : tables) {
            Rel right;
            if (t.getQuery() != null) {
                right = query((SelectList) t.getQuery(), false);
                for (int i = 0; i < right.columns.size(); i++) {
                    ColumnMetadata c = right.columns.get(i);
                    right.columns.set(i, new ColumnMetadata(t.getAlias(), c.getColumnName(), c.getSqlType()));
                }
            } else {
                right = fetch(t, tables.size() == 1, where);
            }
            if (rel == null) {
                rel = right;
            } else {
                rel = join(rel, right, "LEFT".equalsIgnoreCase(t.getJoinType()) ? JoinType.LEFT : JoinType.INNER, t.getJoinCondition());
            }
        }
        if (rel == null) {
            rel = new Rel();
            rel.rows.add(new Object[0]);
        }
        return rel;
    }

    /** One table's rows from its script, asked with the WHERE conditions that compare its columns with constants. */
    private Rel fetch(SelectBuilder t, boolean single, List<Expression> where) throws Exception {
        String alias = t.getAlias() == null ? t.getTableName() : t.getAlias();
        ResultTable result;
        if (t.getTableName().equalsIgnoreCase("INFORMATION_SCHEMA.TABLES")) {
            ConnectionParameter[] columns = new ConnectionParameter[TABLES_COLUMNS.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new ConnectionParameter(TABLES_COLUMNS[i], Types.VARCHAR);
            }
            result = (ResultTable) new TablesResultSet(connection, columns).getTables();
        } else {
            SelectList s = new SelectList();
            s.setTableName(t.getTableName());
            s.setSource(new SelectBuilder(t.getTableName(), t.getAlias()));
            s.getColumns().add(new ColumnRef(null, "*", null));
            Expression pushed = null;
            for (Expression e : where) {
                if (e instanceof BetweenCondition && ((BetweenCondition) e).getLower() == null
                        && ((BetweenCondition) e).getExpression() instanceof ColumnRef && ((BetweenCondition) e).getUpper().isConstant()) {
                    String table = ((ColumnRef) ((BetweenCondition) e).getExpression()).getTable();
                    if (table == null ? single : table.equalsIgnoreCase(alias)) {
                        pushed = pushed == null ? e : new LogicalCondition(pushed, LogicalOperator.And, e);
                    }
                }
            }
            s.setWhere(pushed);
            result = Context2.execute(connection, new QueryInfo(s, parameters));
        }
        Rel rel = new Rel();
        for (ConnectionParameter c : result.getColumns()) {
            rel.columns.add(new ColumnMetadata(alias, c.getName(), c.getType()));
        }
        rel.rows.addAll(result.getRows());
        return rel;
    }

    private static int typeOf(Object value) {
        return value instanceof Long ? Types.BIGINT : value instanceof Integer ? Types.INTEGER : value instanceof Double
                ? Types.DOUBLE : value instanceof BigDecimal ? Types.DECIMAL : value instanceof Boolean ? Types.BOOLEAN : Types.VARCHAR;
    }

    /**
     * Joins on a BufferedRowCursor over the right rows: the rows read for the first left row are kept back and
     * replayed for each next one; a LEFT SEMI join stops at the first match.
     */
    private Rel join(Rel left, Rel right, JoinType type, Expression condition) throws Exception {
        Rel joined = left.join(right);
        Rel out = type == JoinType.LEFT_SEMI ? left : joined;
        final java.util.Iterator<Object[]> source = right.rows.iterator();
        RowCursor cursor = new BufferedRowCursor(() -> source.hasNext() ? new Row(source.next()) : null);
        cursor.setJoin(type, true);
        RowState state = new RowState(joined, null);
        List<Row> buffer = new ArrayList<Row>();
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object[] l : left.rows) {
            Row handle = new Row(l);
            boolean matched = false;
            Row r;
            while ((r = cursor.a(handle)) != null) {
                boolean semi = cursor.a(false);
                Object[] values = Arrays.copyOf(l, joined.columns.size());
                System.arraycopy(r.values, 0, values, l.length, r.size());
                if (condition == null || Boolean.TRUE.equals(state.eval(condition, values).asBoolean())) {
                    matched = true;
                    if (semi) {
                        break;
                    }
                    rows.add(values);
                }
            }
            cursor.a(handle, buffer);
            if (type == JoinType.LEFT_SEMI ? matched : !matched && type == JoinType.LEFT) {
                rows.add(type == JoinType.LEFT_SEMI ? l : Arrays.copyOf(l, joined.columns.size()));
            }
        }
        out.rows = rows;
        return out;
    }

    /** x IN (SELECT c ...) and EXISTS (SELECT ... WHERE <on both queries>) as LEFT SEMI joins. */
    private Rel semiJoin(Rel rel, UnaryCondition semi) throws Exception {
        if (semi.getOperator() == ComparisonOperator.EXISTS) {
            SelectList sub = ((SubqueryColumn) semi.getExpression()).getQuery();
            return join(rel, from(sub, new ArrayList<Expression>()), JoinType.LEFT_SEMI, sub.getWhere());
        }
        Rel inner = query(((SubqueryColumn) semi.getOperand()).getQuery(), false);
        ColumnMetadata c = inner.columns.get(0);
        inner.columns.set(0, new ColumnMetadata("__in__", c.getColumnName(), c.getSqlType()));
        return join(rel, inner, JoinType.LEFT_SEMI, new BetweenCondition(semi.getExpression(), ComparisonOperator.EQUAL, false,
                null, new ColumnRef("__in__", c.getColumnName(), null)));
    }

    /** NAME(column, RootPath, Flags) in FROM: a row for each JSON item at RootPath of the column's text (Flags 1: keep rows without items). */
    private Rel tableFunction(SelectList q, Rel rel, FunctionReference fn, int index) throws Exception {
        if (!"JSON_TABLE".equalsIgnoreCase(fn.getEvalContext().getSource())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Table-valued function '{0}' does not exist.", TableFunctionArgs.getFunctionName(fn));
        }
        int[] counts = new int[1];
        TableRef ref = TableFunctionArgs.addArgumentColumns(new TableRef(new QueryInfo(q), fn.getAlias(), fn, null), counts);
        Expression argument = ref.getQuery().getSelectList().getColumns().get(counts[0] + index);
        String[] path = StringUtil.orDefault(TableFunctionArgs.getRootPath(fn), "").split("[./$]+");
        boolean outer = (TableFunctionArgs.getFlags(fn) & 1) != 0;
        RowState state = new RowState(rel, null);
        Map<Object[], List<Map<String, Object>>> items = new IdentityHashMap<Object[], List<Map<String, Object>>>();
        LinkedHashMap<String, Integer> names = new LinkedHashMap<String, Integer>();
        for (Object[] row : rel.rows) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String text = state.eval(argument, row).asString(null);
            JsonElement json = text == null ? null : JsonParser.parseString(text);
            for (String step : path) {
                json = step.isEmpty() || json == null ? json : json.isJsonObject() ? json.getAsJsonObject().get(step) : null;
            }
            for (JsonElement item : json == null || json.isJsonNull() ? Collections.<JsonElement>emptyList()
                    : json.isJsonArray() ? json.getAsJsonArray() : Collections.singletonList(json)) {
                Map<String, Object> values = new HashMap<String, Object>();
                if (item.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                        values.put(e.getKey(), jsonValue(e.getValue()));
                    }
                } else {
                    values.put("value", jsonValue(item));
                }
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    if (!names.containsKey(e.getKey()) || names.get(e.getKey()) == Types.VARCHAR && e.getValue() != null) {
                        names.put(e.getKey(), typeOf(e.getValue()));
                    }
                }
                list.add(values);
            }
            items.put(row, list);
        }
        Rel out = new Rel();
        out.columns.addAll(rel.columns);
        for (Map.Entry<String, Integer> n : names.entrySet()) {
            out.columns.add(new ColumnMetadata(fn.getAlias(), n.getKey(), n.getValue()));
        }
        for (Object[] row : rel.rows) {
            List<Map<String, Object>> list = items.get(row);
            if (list.isEmpty() && outer) {
                list = Collections.singletonList(Collections.<String, Object>emptyMap());
            }
            for (Map<String, Object> values : list) {
                Object[] r = Arrays.copyOf(row, out.columns.size());
                int i = row.length;
                for (String n : names.keySet()) {
                    r[i++] = values.get(n);
                }
                out.rows.add(r);
            }
        }
        return out;
    }

    private static Object jsonValue(JsonElement e) {
        if (e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            return e.toString();
        }
        return e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean()
                : e.getAsJsonPrimitive().isNumber() ? number(e.getAsBigDecimal()) : e.getAsString();
    }

    /** An output column: a table column keeps its type, others take their value's. */
    private static ColumnMetadata column(Column c, Rel rel, Object value) throws DirectoryException {
        int type = c instanceof ColumnRef ? rel.columns.get(rel.index(((ColumnRef) c).getTable(), ((ColumnRef) c).getColumnName())).getSqlType() : typeOf(value);
        return new ColumnMetadata(null, c.getName(), type);
    }

    /** An aggregate of a group of rows, on AggregateOperator. */
    private Object aggregate(AggregateColumn a, Rel rel, List<Object[]> group) throws Exception {
        AggregateOperator operator = new AggregateOperator(Collections.singletonList(new ColumnValue(a.getName(), a.getType().toUpperCase(), null)), null);
        operator.initialize(new SortContext(this));
        RowState state = new RowState(rel, null);
        HashSet<Object> seen = new HashSet<Object>();
        List<Row> arguments = new ArrayList<Row>();
        for (Object[] row : group) {
            Object v = a.getExpression() == null ? (Object) 1L : state.eval(a.getExpression(), row).getObject();
            arguments.add(new Row(new Object[] {a.isDistinct() && !seen.add(v) ? null : v}));
        }
        return operator.aggregate(arguments)[0];
    }

    /** GROUP BY / aggregates or PIVOT, then the select list, HAVING, DISTINCT, ORDER BY and LIMIT / OFFSET. */
    private Rel select(SelectList q, Rel rel) throws Exception {
        boolean grouped = !q.getGroupBy().isEmpty();
        for (Column c : q.getColumns()) {
            grouped |= c instanceof AggregateColumn;
        }
        if (q.getPivot() != null) {
            rel = pivot(q, rel);
        }
        LinkedHashMap<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
        RowState state = new RowState(rel, null);
        for (Object[] row : rel.rows) {
            List<Object> key = new ArrayList<Object>();
            if (grouped) {
                for (Column g : q.getGroupBy()) {
                    key.add(state.eval(g, row).getObject());
                }
            } else {
                key.add(groups.size());
            }
            groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(row);
        }
        if (grouped && groups.isEmpty() && q.getGroupBy().isEmpty()) {
            groups.put(new ArrayList<Object>(), new ArrayList<Object[]>());
        }
        Rel out = new Rel();
        List<Object[]> rows = new ArrayList<Object[]>();
        List<RowState> states = new ArrayList<RowState>();
        boolean first = true;
        for (List<Object[]> group : groups.values()) {
            RowState s = new RowState(rel, group.isEmpty() ? new Object[rel.columns.size()] : group.get(0));
            s.group = grouped ? group : null;
            List<Object> values = new ArrayList<Object>();
            for (Column c : q.getColumns()) {
                if (c instanceof ColumnRef && ((ColumnRef) c).isStar()) {
                    for (int i = 0; i < rel.columns.size(); i++) {
                        ColumnMetadata m = rel.columns.get(i);
                        if (((ColumnRef) c).getTable() == null || ((ColumnRef) c).getTable().equalsIgnoreCase(m.getTableAlias())) {
                            values.add(s.row[i]);
                            if (first) {
                                out.columns.add(m);
                            }
                        }
                    }
                } else {
                    Object v = c.a(s).getObject();
                    values.add(v);
                    if (first) {
                        out.columns.add(column(c, rel, v));
                    }
                }
            }
            first = false;
            s.output = out;
            s.outputRow = values.toArray();
            if (q.getHaving() == null || Boolean.TRUE.equals(q.getHaving().a(s).asBoolean())) {
                rows.add(s.outputRow);
                states.add(s);
            }
        }
        if (first) {
            for (Column c : q.getColumns()) {
                if (c instanceof ColumnRef && ((ColumnRef) c).isStar()) {
                    out.columns.addAll(rel.columns);
                } else {
                    out.columns.add(column(c, rel, null));
                }
            }
        }
        if (q.isDistinct()) {
            LinkedHashMap<List<Object>, Integer> unique = new LinkedHashMap<List<Object>, Integer>();
            for (int i = 0; i < rows.size(); i++) {
                unique.putIfAbsent(Arrays.asList(rows.get(i)), i);
            }
            List<Object[]> r = new ArrayList<Object[]>();
            List<RowState> st = new ArrayList<RowState>();
            for (int i : unique.values()) {
                r.add(rows.get(i));
                st.add(states.get(i));
            }
            rows = r;
            states = st;
        }
        out.rows = order(q, out, rows, states);
        return out;
    }

    /** ORDER BY: on two keys the rows are ordered by the first and PartialOrderMerger finishes the second. */
    private List<Object[]> order(SelectList q, Rel out, List<Object[]> rows, List<RowState> states) throws Exception {
        ColumnList<Column> orderBy = q.getOrderBy();
        int width = out.columns.size();
        List<KeyColumn> keys = new ArrayList<KeyColumn>();
        for (int i = 0; i < orderBy.size(); i++) {
            keys.add(new KeyColumn(orderBy.get(i), orderBy.get(i).isDescending(), i, width + i, null));
        }
        List<Row> sorted = new ArrayList<Row>();
        for (int r = 0; r < rows.size(); r++) {
            Object[] values = Arrays.copyOf(rows.get(r), width + keys.size());
            RowState s = states.get(r);
            for (int i = 0; i < keys.size(); i++) {
                values[width + i] = orderBy.get(i).a(s).getObject();
            }
            sorted.add(new Row(values));
        }
        final SortContext context = new SortContext(this);
        final List<KeyColumn> by = keys.size() == 2 ? keys.subList(0, 1) : keys;
        sorted.sort((x, y) -> {
            for (KeyColumn k : by) {
                int c = ((SortKey) k.e(x)).a((SortKey) k.e(y), context);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        if (keys.size() == 2) {
            PartialOrderMerger merger = new PartialOrderMerger();
            merger.setup(keys, context);
            sorted = merger.process(sorted, true);
        }
        int from = Math.min(q.getOffset(), sorted.size());
        int to = q.getLimit() < 0 ? sorted.size() : Math.min(sorted.size(), from + q.getLimit());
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
    private Rel pivot(SelectList q, Rel rel) throws Exception {
        EvalContext spec = q.getPivot();
        ColumnRef forColumn = (ColumnRef) spec.getInput();
        ColumnRef valueColumn = (ColumnRef) spec.getArguments().get(0);
        int forIndex = rel.index(forColumn.getTable(), forColumn.getColumnName());
        boolean count = valueColumn.getColumnName().equals("_@@@PIVOT_COUNT_AGGREGATION@@@_");
        if (!count && !"SUM".equalsIgnoreCase(spec.getSource())) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "PIVOT takes COUNT or SUM, not {0}.", spec.getSource());
        }
        int valueIndex = count ? forIndex : rel.index(valueColumn.getTable(), valueColumn.getColumnName());
        PivotOperator operator = new PivotOperator(spec, new KeyColumn(valueColumn, false, 0, valueIndex,
                rel.columns.toArray(new ColumnMetadata[0])));
        operator.initialize(new SortContext(this));
        List<Integer> groupBy = new ArrayList<Integer>();
        List<String> pivotNames = new ArrayList<String>();
        for (int i = 1; i < spec.getArguments().size(); i++) {
            pivotNames.add(((Column) spec.getArguments().get(i)).getName().toLowerCase());
        }
        for (Column c : q.getColumns()) {
            if (c instanceof ColumnRef && !((ColumnRef) c).isStar() && !pivotNames.contains(((ColumnRef) c).getColumnName().toLowerCase())) {
                groupBy.add(rel.index(((ColumnRef) c).getTable(), ((ColumnRef) c).getColumnName()));
            }
        }
        LinkedHashMap<List<Object>, List<Row>> groups = new LinkedHashMap<List<Object>, List<Row>>();
        for (Object[] row : rel.rows) {
            List<Object> key = new ArrayList<Object>();
            for (int i : groupBy) {
                key.add(row[i]);
            }
            Object[] values = Arrays.copyOf(row, row.length + 1);
            values[row.length] = row[forIndex];
            groups.computeIfAbsent(key, k -> new ArrayList<Row>()).add(new Row(values));
        }
        Rel out = new Rel();
        for (int i : groupBy) {
            out.columns.add(rel.columns.get(i));
        }
        out.columns.addAll(Arrays.asList(operator.getOutputColumns()));
        for (Map.Entry<List<Object>, List<Row>> g : groups.entrySet()) {
            List<Object> values = new ArrayList<Object>(g.getKey());
            values.addAll(Arrays.asList(operator.aggregate(g.getValue())));
            out.rows.add(values.toArray());
        }
        return out;
    }
}
