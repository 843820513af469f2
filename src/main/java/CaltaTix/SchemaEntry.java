package CaltaTix;

/** A schema of the metadata queries: its name and where its tables come from. */
public class SchemaEntry {
    public final String name;
    public final Catalog tableSource;

    public SchemaEntry(String name, Catalog tableSource) {
        this.name = name;
        this.tableSource = tableSource;
    }
}
