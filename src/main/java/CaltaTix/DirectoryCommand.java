package CaltaTix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

public class DirectoryCommand {

    /**
     * Paths are given in pairs of equal length: a message path and a code path, searched for in
     * error responses.
     */
    public static String[] messagePaths = { "/json/error/message", "/json/error_description" };

    public static String[] codePaths = { "/json/error/code", "/json/error" };

    /**
     * config object of context
     */
    protected Config config = null;
    /**
     * Connection object of context
     */
    protected ConnectionSession connection = null;
    /**
     * QueryInfo object of context
     */
    protected QueryInfo queryInfo = null;
    /**
     * TableName to be used for the statement
     */
    protected String tableName = "";
    /**
     * CustomerId to be used for the statement
     */
    protected String customerId = "";

    protected ScriptContext context = null;
    /**
     * ExtraHeaders to be used for the statement
     */
    protected Vector<String[]> extraHeaders = new Vector<String[]>();

    /**
     * Schema of the statement's table
     */
    protected TableSchema tableSchema = null;

    /**
     * SqlStatementBuilder to be used for the statement
     */
    protected SqlStatementBuilder criteriaBuilder;

    protected SqlQuery query;

    /**
     * This method initializes the instance variable from the context object
     *
     * @param context of command execution
     * @throws DirectoryException if initialization fails
     */
    protected void init(ScriptContext context) throws DirectoryException {
        this.context = context;
        config = context.getConfig();

        // Set before the context properties are applied. The user and group lookups build their
        // request URLs from baseapiurl.
        config.set("baseapiurl", "https://www.googleapis.com/admin/directory/v1");

        connection = (ConnectionSession) context.getAttribute("connection");

        queryInfo = (QueryInfo) context.getAttribute("query");
        if (queryInfo != null) {
            query = queryInfo.getQuery();
        }

        config.setAll(context.getProperties(), false);
        // Error paths and connection settings are applied after the context properties have been
        // copied in.
        ConfigUtil.setErrorPaths(config, messagePaths, codePaths);

        ConfigUtil.applyConnectionSettings(context, config);
    }

    /**
     * This method initalizes the tableSchema instance variable
     *
     * @param context  of command execution
     * @param statementType query type of the statement
     * @throws DirectoryException if initialization fails
     */
    protected void initStatement(ScriptContext context, StatementType statementType) throws DirectoryException {
        // init runs before the checks, so context, config and connection are set even when the
        // statement is then rejected.
        init(context);

        if (queryInfo == null)
            throw ErrorFactory.create(327682, "The SQL statement must not be empty.");

        // A command accepts only the one statement type it was built for; any other type is an SQL
        // error.
        if (queryInfo.getType() != statementType) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL,
                    "The SQL statement '{0}' is not supported.", queryInfo.getType());
        }

        tableName = queryInfo.getQuery().getTableName();
        tableSchema = SchemaCatalog.getTable(connection, tableName);
        criteriaBuilder = new SqlStatementBuilder();
        criteriaBuilder.setTableSchema(tableSchema);
        criteriaBuilder.setSession(connection);

    }

    /**
     * Evaluates and assigns customerField in criteria depending on command
     *
     * @throws DirectoryException if the evaluation fails
     */
    public void addCustomerFilter() throws DirectoryException {

        // A customerid value in the WHERE clause wins. The configured CustomerId is used only when
        // none is found there.
        customerId = criteriaBuilder.resolveConditionValue(tableSchema, query.getWhere(), "customerid");

        if (StringUtil.isEmpty(customerId))
            customerId = config.get("CustomerId");

        // Groups, and SELECT on users, filter on the "customer" field. Every other case filters on
        // "CustomerId". The table name is compared without regard to case.
        if (tableName.toLowerCase().equals("groups")
                || (tableName.toLowerCase().equals("users") && queryInfo.getType() == StatementType.SELECT))
            criteriaBuilder.addFilter(new Criterion("customer", customerId));
        else
            criteriaBuilder.addFilter(new Criterion("CustomerId", customerId));
    }

    /**
     * This method builds the json expression for insert and update statement using
     * the columns passed
     * Start with /JSON and get the aggregate attribute from column parameter
     *
     * @param columns the columns with their values
     * @return json string
     * @throws DirectoryException if a column is read only
     */
    public String buildJson(ArrayList<RestColumn> columns) throws DirectoryException {
        // Stops at the first read-only column, so no JSON is produced for a statement that
        // includes one.
        JsonBuilder json = new JsonBuilder();
        for (int i = 0; i < columns.size(); i++) {
            RestColumn column = columns.get(i);
            String val = column.getValue();
            ColumnParameter colParam = column.getColumnInfo();
            String postdataName = colParam.getProperty("other:postdataName");
            int type = mapColumnType(colParam.getType());

            if (colParam.isReadOnly()) {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} is read only", colParam.getName());
            }

            // Columns with an aggregate property are inserted as raw JSON. Booleans are converted
            // first, and values that cannot be parsed become false.
            if (!StringUtil.isEmpty(colParam.getProperty("other:aggregate")))
                json.put("/JSON/" + postdataName, val, ColumnType.JSON);
            else
                json.put("/JSON/" + postdataName, (type == ColumnType.BOOLEAN) ? StringUtil.toBoolean(val, false) : val, type);
        }
        return json.toString();
    }

    protected String lookupUserId() throws DirectoryException {
        String userId = "";

        // These values stay in the shared config after the lookup, including the request URL and
        // the repeat XPath.
        config.set("tablename", "Users");
        config.set("requesttype", "GET");
        config.set("url", config.get("baseapiurl") + "/users?customer=" + config.get("CustomerId"));
        config.set("repeatElementXPath", "/json/users");

        Config[] configs = context.execute(new ResponseParser(), config);

        try {
            // An empty result fails on configs[0] and is reported as "No users found." Otherwise
            // the id of the first user is taken and also stored as UserId.
            userId = configs[0].get("id");
            config.set("UserId", userId);
            return userId;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e,
                    new ErrorDetail(ErrorCategory.HTTP, 262146, "No users found."));
        }
    }

    protected String lookupGroupId() throws DirectoryException {
        String groupId = "";

        config.set("tablename", "Groups");
        config.set("requesttype", "GET");
        config.set("url", config.get("baseapiurl") + "/groups?customer=" + config.get("CustomerId"));
        config.set("repeatElementXPath", "/json/groups");

        Config[] configs = context.execute(new ResponseParser(), config);

        try {
            // Takes the Id of the first group returned and also stores it as GroupId. An empty
            // result is reported as "No groups found."
            groupId = configs[0].get("Id");
            config.set("GroupId", groupId);
            return groupId;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e,
                    new ErrorDetail(ErrorCategory.HTTP, 262146, "No groups found."));
        }
    }

    // Utility functions
    private int mapColumnType(int type) {
        // Only BOOLEAN and the four listed numeric types are mapped. Every other SQL type, for
        // example BIGINT or DATE, is sent as text.
        if (type == Types.BOOLEAN) {
            return ColumnType.BOOLEAN;
        } else if (type == Types.DECIMAL || type == Types.DOUBLE || type == Types.FLOAT || type == Types.INTEGER) {
            return ColumnType.NUMBER;
        } else
            return ColumnType.TEXT;

    }
}
