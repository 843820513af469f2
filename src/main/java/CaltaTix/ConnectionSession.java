package CaltaTix;

/**
 * One JDBC connection's session: its properties, and the values (ids found by lookups) shared by the
 * connections of the same pool key.
 */
public class ConnectionSession implements SessionContext, ConnectionContext {
    private final ConnectionSettings settings;

    public ConnectionSession(ConnectionSettings settings) {
        this.settings = settings;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    /** The connection property, else the value cached by put. */
    public String get(String name) {
        // A connection property always shadows a cached value of the same name.
        String value = settings.getProperty(name);
        // Cache keys are "value:" plus the lower-cased name, so lookups ignore case like the
        // properties do. Example: put("UserKey", x) stores it under "value:userkey".
        return value != null ? value : (String) settings.getSharedCache().get("value:" + name.toLowerCase());
    }

    public void put(String name, String value) {
        // The cache is shared by every session with the same pool key and is kept after this
        // session ends.
        settings.getSharedCache().put("value:" + name.toLowerCase(), value);
    }

    @Override
    public String getParameter(String name) {
        return get(name);
    }

    @Override
    public RequestHandler getRequestHandler(SqlStatement statement) {
        // A new handler chain per call, so no handler state carries over between statements.
        return new ChainProcessor(new RequestHandler(new ResponseParser()));
    }
}
