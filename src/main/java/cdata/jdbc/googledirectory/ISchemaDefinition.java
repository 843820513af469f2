package cdata.jdbc.googledirectory;

/** The caller's own tables: a table name gives its script (RSD text), as GoogleDirectorySchema does for the built-in ones. */
public interface ISchemaDefinition {
    /**
     * Takes a name from getTableNames and returns that table's RSD text.
     */
    String getScript(String tableName);

    String[] getTableNames();
}
