/*
 * Runs one SQL statement against a table or procedure script. The static execute finds the schema,
 * picks the script block for the statement's verb, checks SET column names, builds a context, and
 * dispatches on the block's op to a request class that calls back into the instance execute
 * methods. Those methods send a Config through ChainProcessor and place each answer row into the
 * Result by lower-cased column index. Properties are layered from table settings, then block
 * settings, then inputs fixed by the WHERE or procedure arguments, each layer overriding the one
 * before. The collected rows are finally mapped onto the result columns, with string values
 * converted to each column's type.
 */
package CaltaTix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The context of one statement's script: its properties (the script's settings and inputs, names
 * case-insensitive), the request's Config, and the result being filled row by row.
 */
public class ScriptContext {
    /**
     * Case-insensitive keys, so "maxResults" and "MAXRESULTS" name one property, and a later put
     * replaces the earlier value.
     */
    private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private final ArrayList<ConnectionParameter> columns = new ArrayList<ConnectionParameter>();
    private final Result result = new Result();
    /**
     * Replaced with a fresh Config before each page of a select.
     */
    private Config config = new Config();
    /**
     * Set by the paging execute and read by the static select loop to decide whether to request
     * another page.
     */
    private boolean morePages;

    /** The rows of a result: the row values are set by column index, nextRow() adds them. */
    public class Result {
        /**
         * Lower-cased column name to its position in each row's values.
         */
        private HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
        /**
         * The row being filled; nextRow stores this vector object itself and starts a new one.
         */
        private Vector<Object> rowValues = new Vector<Object>();
        private final List<Vector<Object>> rows = new ArrayList<Vector<Object>>();
        /**
         * When true, the paging execute skips fillRow and leaves the row values to the RowHandler.
         */
        private boolean customColumns;

        public HashMap<String, Integer> getColumnIndexes() {
            return columnIndexes;
        }

        @SuppressWarnings("unchecked")
        public void setColumnIndexes(HashMap columnIndexes) {
            // Replacing the map also changes how the static execute maps collected rows onto
            // result columns.
            this.columnIndexes = columnIndexes;
        }

        public Vector<Object> getRowValues() {
            return rowValues;
        }

        @SuppressWarnings("unchecked")
        public void setRowValues(Vector rowValues) {
            this.rowValues = rowValues;
        }

        /** Set when the row handler fills the row values itself. */
        public void setCustomColumns(boolean customColumns) {
            this.customColumns = customColumns;
        }
    }

    private ScriptContext(ConnectionSession connection, QueryInfo query, TableSchema table, Map<String, String> block) throws DirectoryException {
        attributes.put("connection", connection);
        attributes.put("query", query);
        properties.putAll(table.getProperties());
        // Block settings are applied after table settings, so they win on the same name.
        properties.putAll(block);
        boolean procedure = query.getType() == StatementType.EXECUTE;
        for (ConnectionParameter parameter : table.getParameters()) {
            // Tables return their non-output parameters and procedures their outputs; the identity
            // check keeps a parameter only if it is the very object the table returns for that
            // name.
            if (parameter.isOutput() == procedure && table.getColumn(parameter.getName()) == parameter) {
                columns.add(parameter);
            }
            if (!procedure && parameter.isInput()) {
                // For a table, an input the WHERE fixes, such as WHERE domain = 'x', becomes a
                // property; an empty result leaves any table or block value in place.
                String value = new SqlStatementBuilder().resolveConditionValue(table, query.getQuery().getWhere(), parameter.getName());
                if (!StringUtil.isEmpty(value)) {
                    properties.put(parameter.getName(), value);
                }
            }
        }
        if (procedure) {
            readInputs(query, table);
        }
        if (procedure && columns.isEmpty()) {
            // A procedure with no output columns still returns one boolean Success column.
            columns.add(new ConnectionParameter("Success", Types.BOOLEAN));
        }
        for (int i = 0; i < columns.size(); i++) {
            // Positions follow the order of columns, e.g. columns Id and Name give {id=0, name=1}.
            result.columnIndexes.put(columns.get(i).getName().toLowerCase(), i);
        }
    }

    /** A procedure's inputs: named in the call, else by their place among the unnamed ones, else their default. */
    private void readInputs(QueryInfo query, TableSchema table) throws DirectoryException {
        List<String> unnamed = new ArrayList<String>();
        if (query.getSetClause() != null) {
            for (Column argument : query.getSetClause()) {
                if (argument.getName() == null) {
                    // Unnamed arguments are kept in call order for readInputs to hand out by
                    // position.
                    unnamed.add(valueOf(argument));
                } else {
                    properties.put(argument.getName(), valueOf(argument));
                }
            }
        }
        int position = 0;
        for (ConnectionParameter parameter : table.getParameters()) {
            // The "*" parameter is skipped and does not advance the position.
            if (!parameter.isInput() || parameter.getName().equals("*")) {
                continue;
            }
            String name = parameter.getName();
            // A named argument wins; position still advances for named inputs, e.g. inputs A and B
            // with call arguments A='a' and 'u' give A='a' and leave 'u' unused, since B looks at
            // position 1.
            if (!properties.containsKey(name) && position < unnamed.size()) {
                properties.put(name, unnamed.get(position));
            }
            position++;
            // An empty value counts as missing, so the default replaces it; if the default is
            // empty too, a required input fails.
            if (StringUtil.isEmpty(properties.get(name))) {
                properties.put(name, parameter.getProperty("default"));
            }
            if (StringUtil.isEmpty(properties.get(name)) && parameter.isRequired()) {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "The input '{0}' of {1} is required.", name, table.getName());
            }
        }
    }

    private static String valueOf(Column column) {
        // A new RestColumn is passed as the target and its value field is read back.
        return ConfigParser.resolveColumn((ValueExpression) column.getExpression(), new RestColumn()).value;
    }

    /** The request's Config. */
    public Config getConfig() {
        return config;
    }

    /** The context's objects: "connection" (ConnectionSession) and "query" (QueryInfo). */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** The properties. */
    public Map<String, String> getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public Result getResult() {
        return result;
    }

    public void nextRow() {
        result.rows.add(result.rowValues);
        result.rowValues = new Vector<Object>();
    }

    /** Sets the row values from a row of an answer by column name, then adds the row. */
    void addRow(Config row) {
        fillRow(row);
        nextRow();
    }

    private void fillRow(Config row) {
        for (Map.Entry<String, Integer> column : result.columnIndexes.entrySet()) {
            // setSize pads with nulls so set() works; entries come in hash-map order, so a higher
            // index can be set before a lower one.
            if (result.rowValues.size() <= column.getValue()) {
                result.rowValues.setSize(column.getValue() + 1);
            }
            // Answer fields are read by the lower-cased column name; a missing field leaves null.
            result.rowValues.set(column.getValue(), row.get(column.getKey()));
        }
    }

    /** Runs the request through the HTTP chain; its answer's rows. */
    public Config[] execute(RequestHandler handler, Config request) throws DirectoryException {
        // Only the rows are returned; any next page token is ignored here.
        return send(handler, request).getRows();
    }

    public Config[] execute(ResponseParser parser, Config request) throws DirectoryException {
        return execute(new RequestHandler(parser), request);
    }

    /** Runs the request and hands each row to the handler; a next page token sets rows@next = resultsSoFar|token. */
    public void execute(ResponseParser parser, Config request, RowHandler handler) throws DirectoryException {
        Response response = send(new RequestHandler(parser), request);
        for (Config row : response.getRows()) {
            if (!result.customColumns) {
                // Row values are filled before the handler runs, so the handler can read or
                // overwrite them before it stores the row.
                fillRow(row);
            }
            handler.fillRows(row);
        }
        morePages = !StringUtil.isEmpty(response.getNextPageToken());
        if (morePages) {
            // The value joins the row count so far and the token, e.g. 25 rows and token T give
            // "25|T".
            properties.put("rows@next", result.rows.size() + "|" + response.getNextPageToken());
        } else {
            // Removing it stops the token of an earlier page from staying in the properties.
            properties.remove("rows@next");
        }
    }

    private static Response send(RequestHandler handler, Config request) throws DirectoryException {
        try {
            return new ChainProcessor(handler).processRequest(new Request(request));
        } catch (DirectoryException exception) {
            // Directory errors pass through unchanged; any other failure is wrapped as an HTTP
            // error that names the request URL.
            throw exception;
        } catch (Exception exception) {
            throw ErrorFactory.wrap(exception, new ErrorDetail(ErrorCategory.HTTP, 0, "The request to " + request.get("url") + " failed:"));
        }
    }

    /** Runs a table's or procedure's script for the statement: the script block of the SQL verb, its op. */
    public static ResultTable execute(ConnectionSession connection, QueryInfo query) throws Exception {
        TableSchema table = SchemaCatalog.getTable(connection, query.getTableName());
        StatementType type = query.getType();
        String method = scriptMethod(type);
        Map<String, String> block = null;
        // The block is looked up only when the table kind matches the verb, so EXECUTE on a table
        // or SELECT on a procedure ends in the "not supported" error.
        if (table.isProcedure() == (type == StatementType.EXECUTE)) {
            block = table.getBlock(method);
        }
        if (block == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The statement {0} is not supported on '{1}'.", type, table.getName());
        }
        if (type == StatementType.INSERT || type == StatementType.UPDATE) {
            // Unknown SET column names fail here, before any request is sent.
            for (Column column : query.getSetClause()) {
                if (table.getColumn(column.getName()) == null) {
                    throw ErrorFactory.create(393219, ErrorCategory.SQL, "Column '{0}' does not exist.", column.getName());
                }
            }
        }
        ScriptContext context = new ScriptContext(connection, query, table, block);
        int updated = 1;
        switch (block.get("op")) {
            case "googledirectoryadoSelect":
                DirectoryListRequest list = new DirectoryListRequest();
                // One request per page; each pass gets a fresh Config, while properties (including
                // rows@next) and collected rows carry over.
                do {
                    context.config = new Config();
                    list.buildRequest(context);
                } while (context.morePages);
                // Runs after every page has been read, so it fills all collected rows.
                context.echoFilters(table, query);
                break;
            case "googledirectoryadoInsert":
                new DirectoryInsertRequest().prepareInsertRequest(context);
                context.echoFilters(table, query);
                // An insert counts the rows its answer produced; update and delete keep the count
                // of 1.
                updated = context.result.rows.size();
                break;
            case "googledirectoryadoUpdate":
                new DirectoryPatchRequest().preparePatchRequest(context);
                break;
            case "googledirectoryadoDelete":
                new DirectoryDeleteRequest().prepareDeleteRequest(context);
                break;
            default:
                new DirectoryOperation().run(block.get("op"), context);
        }
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        ConnectionParameter[] resultColumns;
        if (type == StatementType.UPDATE || type == StatementType.DELETE) {
            // UPDATE and DELETE return no columns, so each collected row becomes an empty array.
            resultColumns = new ConnectionParameter[0];
        } else {
            resultColumns = context.columns.toArray(new ConnectionParameter[0]);
        }
        for (Vector<Object> values : context.result.rows) {
            Object[] row = new Object[resultColumns.length];
            for (int i = 0; i < resultColumns.length; i++) {
                Integer index = context.result.columnIndexes.get(resultColumns[i].getName().toLowerCase());
                // A column with no index, or a row too short to reach it, gives null.
                Object value = index == null || index >= values.size() ? null : values.get(index);
                // Strings are converted to the column's type; other values are kept as given.
                row[i] = value instanceof String ? resultColumns[i].toValue((String) value) : value;
            }
            rows.add(row);
        }
        ResultTable resultTable = new ResultTable(resultColumns, rows);
        // SELECT and EXECUTE report -1 as the update count.
        resultTable.setUpdateCount(type == StatementType.SELECT || type == StatementType.EXECUTE ? -1 : updated);
        return resultTable;
    }

    /** The script block's method for a SQL verb: SELECT GET, INSERT POST, UPDATE MERGE, DELETE DELETE, else none. */
    private static String scriptMethod(StatementType type) {
        if (type == StatementType.SELECT) {
            return "GET";
        }
        if (type == StatementType.INSERT) {
            return "POST";
        }
        if (type == StatementType.UPDATE) {
            return "MERGE";
        }
        if (type == StatementType.DELETE) {
            return "DELETE";
        }
        // EXECUTE also gets the empty method, so a procedure's block is the one stored under "".
        return "";
    }

    /** Inputs and path or filter columns the answer left empty take the value the WHERE or the INSERT gave them. */
    private void echoFilters(TableSchema table, QueryInfo query) throws DirectoryException {
        // Case-insensitive so INSERT column names match parameters whatever their case.
        TreeMap<String, String> inserted = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (query.getQuery() instanceof InsertStatement) {
            for (Column column : ((InsertStatement) query.getQuery()).getColumns()) {
                inserted.put(column.getName(), valueOf(column));
            }
        }
        for (ConnectionParameter column : columns) {
            // Only inputs and path or filter parameters are echoed; other columns keep what the
            // answer gave.
            if (!column.isInput() && column.getProperty("other:isPathParameter") == null && column.getProperty("other:filterParam") == null) {
                continue;
            }
            String value;
            // A value from the INSERT takes precedence over one from the WHERE.
            if (inserted.containsKey(column.getName())) {
                value = inserted.get(column.getName());
            } else {
                value = new SqlStatementBuilder().resolveConditionValue(table, query.getQuery().getWhere(), column.getName());
            }
            Integer index = result.columnIndexes.get(column.getName().toLowerCase());
            if (StringUtil.isEmpty(value) || index == null) {
                continue;
            }
            for (Vector<Object> row : result.rows) {
                if (row.size() <= index) {
                    row.setSize(index + 1);
                }
                // Only null cells are filled, e.g. WHERE customer = 'c1' puts 'c1' into the rows
                // whose customer the answer left out.
                if (row.get(index) == null) {
                    row.set(index, value);
                }
            }
        }
    }
}
