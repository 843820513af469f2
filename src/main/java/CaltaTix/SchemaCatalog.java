/*
 * Resolves a table or procedure name to a TableSchema in three steps: the caller's
 * SchemaDefinition, which is read on each call and never cached, then a per-connection cache, then
 * GoogleDirectorySchema's .RSD (table) and .RSB (procedure) resources. The cache is one Hashtable
 * stored under a fixed key in the settings' shared cache and keyed by upper-cased name, so
 * resource lookups ignore case while definition lookups use the name as given. Listing procedures
 * loads each one through getTable, which fills the cache as a side effect.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Finds the scripts of tables and procedures: the caller's SchemaDefinition first, then GoogleDirectorySchema,
 * whose read scripts are kept in the connection's shared cache.
 */
public class SchemaCatalog {
    /**
     * Key of the table map in the shared cache; every caller using the same shared cache sees the
     * same map.
     */
    private static final String CACHE_KEY = "SchemaCatalog.tables";

    @SuppressWarnings("unchecked")
    private static Hashtable<String, TableSchema> cache(ConnectionSession connection) {
        Hashtable<String, Object> shared = connection.getSettings().getSharedCache();
        // Locking the shared map makes the get-then-put one step, so two first calls racing here
        // end up with the same table map.
        synchronized (shared) {
            Object tables = shared.get(CACHE_KEY);
            if (tables == null) {
                tables = new Hashtable<String, TableSchema>();
                shared.put(CACHE_KEY, tables);
            }
            return (Hashtable<String, TableSchema>) tables;
        }
    }

    public static TableSchema getTable(ConnectionSession connection, String name) throws DirectoryException {
        SchemaDefinition definition = connection.getSettings().getSchemaDefinition();
        String script = definition == null ? null : definition.getScript(name);
        // A definition's script is wrapped anew on each call and never treated as a procedure.
        if (script != null) {
            return new TableSchema(name, script, false);
        }
        // Upper-casing makes "users" and "Users" the same cache entry and the same resource name,
        // USERS.RSD.
        String key = name.toUpperCase();
        TableSchema table = cache(connection).get(key);
        if (table != null) {
            return table;
        }
        GoogleDirectorySchema schema = GoogleDirectorySchema.getInstance();
        script = schema.getResource(key + ".RSD");
        boolean procedure = false;
        // .RSD is tried first, so a name that has both resources resolves to the table.
        if (script == null) {
            script = schema.getResource(key + ".RSB");
            procedure = script != null;
        }
        if (script == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Table '{0}' does not exist.", name);
        }
        table = new TableSchema(name, script, procedure);
        cache(connection).put(key, table);
        return table;
    }

    /** Tables and views, without procedures and system tables. */
    public static List<String> getTableNames(ConnectionSession connection) throws DirectoryException {
        List<String> names = new ArrayList<String>();
        SchemaDefinition definition = connection.getSettings().getSchemaDefinition();
        if (definition != null) {
            for (String name : definition.getTableNames()) {
                names.add(name);
            }
        }
        for (String[] info : GoogleDirectorySchema.getInstance().getTableInfos()) {
            // Index 2 of each info row is taken as the table name; names already given by the
            // definition are not removed, so one name can appear twice.
            names.add(info[2]);
        }
        return names;
    }

    public static List<String> getProcedureNames(ConnectionSession connection) throws DirectoryException {
        List<String> names = new ArrayList<String>();
        for (String resource : GoogleDirectorySchema.getInstance().getResourceNames()) {
            if (!resource.endsWith(".RSB")) {
                continue;
            }
            // Drops the four characters of ".RSB" to get the name, and goes through getTable, so
            // each procedure listed is also cached.
            TableSchema procedure = getTable(connection, resource.substring(0, resource.length() - 4));
            if (!procedure.isHidden()) {
                names.add(procedure.getName());
            }
        }
        return names;
    }

    public static void clear(ConnectionSession connection) {
        // Only cached resource scripts are dropped; definition scripts were never stored.
        cache(connection).clear();
    }
}
