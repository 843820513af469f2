package CaltaTix;

/** A table or view of a schema. */
public class TableInfo {
    private final String name;

    public TableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
