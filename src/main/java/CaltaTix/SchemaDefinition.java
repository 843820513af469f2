package CaltaTix;

/** Tables defined by the caller; SchemaCatalog looks here before GoogleDirectorySchema. */
public interface SchemaDefinition {
    /** The table's script text, or null when this definition has no such table. */
    String getScript(String tableName);

    String[] getTableNames();
}
