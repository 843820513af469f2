package CaltaTix;

/**
 * A column of a statement with its value: the script column it names and the value given for it.
 */
public class RestColumn {
    /**
     * Filled by ConfigParser.resolveColumn; ScriptContext reads only its value.
     */
    public ColumnParameter columnInfo;
    public String value;

    public String getValue() {
        return value;
    }

    public ColumnParameter getColumnInfo() {
        return columnInfo;
    }
}
