/*
 * Declares what a running query can reach beyond the session context it extends: configuration and
 * settings, authorization, data connections, request parameters and typed attributes, time zone
 * and user, resource sets, data source, catalog and schema, logging, error handling, row limit,
 * transaction and runtime information.
 */
package CaltaTix;

import java.util.Hashtable;

public interface QueryContext extends SessionContext {
    public PropertySet getConfig();

    public PropertySet getSettings();

    public Authorizer getAuthorizer();

    /**
     * Declared to throw Exception, so every caller must handle a failure to obtain the connection.
     */
    public DataConnection getConnection(boolean tryPool)
            throws Exception;

    /**
     * Redeclared from SessionContext, as getRequestHandler is below.
     */
    @Override
    public String getParameter(String name);

    /**
     * Each typed getter takes a default of its own return type alongside the parameter name or
     * attribute key.
     */
    public boolean getBooleanParameter(String name, boolean defValue);

    public int getIntParameter(String name, int defValue);

    public Object getAttribute(AttributeKey key);

    public String getStringAttribute(AttributeKey key, String defValue);

    public String[] getStringArrayAttribute(AttributeKey key, String[] defValue);

    public boolean getBooleanAttribute(AttributeKey key, boolean defValue);

    public int getIntAttribute(AttributeKey key, int defValue);

    public String getTimeZone();

    public UserInfo getUserInfo();

    public ResourceSet getLocaleSet();

    public ResourceSet getMessageSet();

    public ResourceSet getNumberSet();

    @Override
    public RequestHandler getRequestHandler(SqlStatement statement)
            ;

    public DataSourceInfo getDataSource();

    public Catalog getCatalog();

    public SchemaInfo getSchemaInfo();

    public Object getService(Class serviceClass);

    public String getName();

    public void logMessage(int level, LogSource source,
            String messageId, Object... details);

    public Hashtable<String, TableSchema> getTables(
            SqlStatement statement) throws Exception;

    public ErrorHandler getErrorHandler();

    public int getMaxRows();

    public Transaction getTransaction();

    public RuntimeInfo getRuntime();
}
