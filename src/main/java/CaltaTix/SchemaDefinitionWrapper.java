/*
 * Adapts a caller's ISchemaDefinition to SchemaDefinition by passing both calls straight through,
 * so scripts and table names come back exactly as that object returns them.
 */
package CaltaTix;

import cdata.jdbc.googledirectory.ISchemaDefinition;

/** A caller's ISchemaDefinition as the engine's SchemaDefinition. */
public class SchemaDefinitionWrapper implements SchemaDefinition {
    private final ISchemaDefinition definition;

    public SchemaDefinitionWrapper(ISchemaDefinition definition) {
        this.definition = definition;
    }

    @Override
    public String getScript(String tableName) {
        return definition.getScript(tableName);
    }

    @Override
    public String[] getTableNames() {
        return definition.getTableNames();
    }
}
