package CaltaTix;

import java.util.List;

/** The schemas a metadata query lists. */
public class SchemaInfo {
    public final List<SchemaEntry> entries;

    public SchemaInfo(List<SchemaEntry> entries) {
        this.entries = entries;
    }
}
