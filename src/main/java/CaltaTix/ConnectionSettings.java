package CaltaTix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/** One connection's properties (names case-insensitive), its caller's schema definition and its logger. */
public class ConnectionSettings {
    /**
     * Names ignore case: "logfile" and "Logfile" are one property.
     */
    private final TreeMap<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final String poolKey;
    private SchemaDefinition schemaDefinition;
    private Logger logger;

    public ConnectionSettings(Map<String, String> properties) {
        this.properties.putAll(properties);
        // The pool key is the map's text taken once here, e.g. "{Logfile=a, UserId=b}" in
        // case-insensitive name order. Later setProperty calls do not change it, so this
        // connection keeps its cache.
        poolKey = this.properties.toString();
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, String> getProperties() {
        // A copy; changing it leaves these settings unchanged.
        return new TreeMap<>(properties);
    }

    /** The connection string, normalized: connections with the same one share ConnectionManager's cache. */
    public String getPoolKey() {
        return poolKey;
    }

    public Hashtable<String, Object> getSharedCache() {
        // Connections with equal properties get the same cache table.
        return ConnectionManager.getInstance().get(poolKey);
    }

    public SchemaDefinition getSchemaDefinition() {
        return schemaDefinition;
    }

    public void setSchemaDefinition(SchemaDefinition schemaDefinition) {
        this.schemaDefinition = schemaDefinition;
    }

    public void setProperty(String name, Object value) {
        // Null removes the property; any other value is stored as String.valueOf text.
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, String.valueOf(value));
        }
    }

    /** The connection's logger, or null when no Logfile is set. */
    public synchronized Logger getLogger() {
        // An empty Logfile counts as unset. Once created, the logger is kept even if Logfile is
        // removed later.
        if (logger == null && !StringUtil.isEmpty(getProperty("Logfile"))) {
            logger = new Logger(this);
        }
        return logger;
    }

    /** One small call to the service (Sys_Connect); fails with the service's message. */
    public void ping() throws Exception {
        // Runs on a fresh session; the rows are discarded and only failure matters.
        new ExecutionContext(new ConnectionSession(this)).execute("SELECT * FROM Sys_Connect", new ArrayList<>());
    }
}
