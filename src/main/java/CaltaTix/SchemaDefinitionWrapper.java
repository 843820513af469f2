package CaltaTix;

import cdata.jdbc.googledirectory.ISchemaDefinition;

/** A caller's ISchemaDefinition as the engine's SchemaDefinition. */
public class SchemaDefinitionWrapper implements SchemaDefinition {
    private final ISchemaDefinition definition;

    public SchemaDefinitionWrapper(ISchemaDefinition definition) {this.definition = definition;}
    public String getScript(String tableName) {return definition.getScript(tableName);}
    public String[] getTableNames() {return definition.getTableNames();}
}
