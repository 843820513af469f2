package CaltaTix;

import java.util.Map;
import java.util.TreeMap;

/** A schema definition given as a java.util.Map of table name to script text; names are case-insensitive. */
public class ObjectSchemaDefinition implements SchemaDefinition {
    private final Map<String, String> scripts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @SuppressWarnings("unchecked")
    public ObjectSchemaDefinition(Object definition) {
        scripts.putAll((Map<String, String>) definition);
    }

    @Override
    public String getScript(String tableName) {
        return scripts.get(tableName);
    }

    @Override
    public String[] getTableNames() {
        return scripts.keySet().toArray(new String[0]);
    }
}
