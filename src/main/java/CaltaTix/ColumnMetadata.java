/*
 * Holds the JDBC result-set description of one engine column: source catalog, schema and table
 * alias, name, SQL type and display flags. All of it is fixed at construction. The short
 * constructor fills in defaults for a column known only by table alias, name and type code.
 */
package CaltaTix;

import java.sql.ResultSetMetaData;
import java.util.List;

/** A column of the engine's rows: where it comes from and its SQL type. */
public class ColumnMetadata {
    private final String catalogName;
    private final String schemaName;
    private final String tableAlias;
    private final String columnName;
    private final String typeName;
    private final int sqlType;
    private final int precision;
    private final int scale;
    private final int displaySize;
    private final int nullable;
    private final boolean signed;
    private final boolean currency;
    private final boolean caseSensitive;
    private final boolean autoIncrement;
    private final boolean readOnly;
    private final boolean searchable;

    /**
     * Only the values that have a getter are kept. The sourceName, tableName, label, defaultValue,
     * description and options arguments are accepted but not stored.
     */
    public ColumnMetadata(String sourceName, String catalogName, String schemaName, String tableName, String tableAlias,
            String columnName, String label, int sqlType, String typeName, int precision, int scale, int displaySize,
            int nullable, boolean signed, boolean currency, boolean caseSensitive, boolean autoIncrement,
            boolean readOnly, boolean searchable, String defaultValue, String description, List<?> options) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableAlias = tableAlias;
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.typeName = typeName;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.nullable = nullable;
        this.signed = signed;
        this.currency = currency;
        this.caseSensitive = caseSensitive;
        this.autoIncrement = autoIncrement;
        this.readOnly = readOnly;
        this.searchable = searchable;
    }

    /** A column of the table known as tableAlias in the statement. */
    public ColumnMetadata(String tableAlias, String columnName, int sqlType) {
        // For example, ("t", "id", Types.BIGINT) gives alias "t", no catalog, schema or type name,
        // and precision, scale and display size 0. Nullable is columnNullable, readOnly and
        // searchable are true, and the other flags are false.
        this(null, null, null, tableAlias, tableAlias, columnName, columnName, sqlType, null, 0, 0, 0,
                ResultSetMetaData.columnNullable, false, false, false, false, true, true, null, null, null);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * A java.sql.Types code, such as Types.BIGINT from AggregateOperator for COUNT.
     */
    public int getSqlType() {
        return sqlType;
    }

    /**
     * Null for columns made with the short constructor.
     */
    public String getTypeName() {
        return typeName;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    /**
     * 0 when the constructor was given no size, as with the short constructor.
     */
    public int getDisplaySize() {
        return displaySize;
    }

    /**
     * One of the ResultSetMetaData columnNoNulls, columnNullable or columnNullableUnknown codes.
     */
    public int getNullable() {
        return nullable;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    /**
     * True for columns made with the short constructor.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * True for columns made with the short constructor.
     */
    public boolean isSearchable() {
        return searchable;
    }
}
