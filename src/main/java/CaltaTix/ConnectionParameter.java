/*
 * Describes one column or parameter by name and java.sql.Types code, with its script attributes
 * kept in a case-insensitive TreeMap that key, readonly and required are read from. toJdbcType
 * turns an xs:type name into the code given to the constructor, and toValue uses that code to turn
 * response text into a Java value.
 */
package CaltaTix;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.TreeMap;

/**
 * One column, input or output of a table or procedure script, with the script's attributes for it.
 */
public class ConnectionParameter {
    private final String name;
    private final int type;
    /**
     * Attribute names match without case, so "Key" and "key" reach the same entry, and a later put
     * of either replaces the other.
     */
    final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /** attr, input or output: the script element it comes from. */
    String kind = "attr";

    public ConnectionParameter(String name, int jdbcType) {
        this.name = name;
        this.type = jdbcType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getProperty(String scriptAttr) {
        return properties.get(scriptAttr);
    }

    public boolean isKey() {
        return StringUtil.toBoolean(getProperty("key"), false);
    }

    public boolean isReadOnly() {
        return StringUtil.toBoolean(getProperty("readonly"), false);
    }

    public boolean isInput() {
        return kind.equals("input");
    }

    public boolean isOutput() {
        return kind.equals("output");
    }

    public boolean isRequired() {
        return StringUtil.toBoolean(getProperty("required"), false);
    }

    /** The JDBC type of an xs:type. */
    static int toJdbcType(String xsType) {
        // StringUtil.orDefault supplies "string" for a missing type, and the name is lower-cased,
        // so "DateTime" and "timestamp" both give TIMESTAMP and any unknown name gives VARCHAR.
        switch (StringUtil.orDefault(xsType, "string").toLowerCase()) {
            case "boolean":
                return Types.BOOLEAN;
            case "long":
                return Types.BIGINT;
            case "int":
            case "integer":
                return Types.INTEGER;
            case "datetime":
            case "timestamp":
                return Types.TIMESTAMP;
            case "date":
                return Types.DATE;
            case "double":
                return Types.DOUBLE;
            case "decimal":
                return Types.DECIMAL;
            default:
                return Types.VARCHAR;
        }
    }

    /** A response's text as a value of this column's type (the text itself where it does not parse). */
    Object toValue(String text) {
        if (text == null) {
            return null;
        }
        try {
            // DATE and TIMESTAMP have no case here, so their text comes back unchanged; text that
            // does not parse, such as "12x" in an INTEGER column, is also returned as the string
            // through the catch.
            switch (type) {
                case Types.BOOLEAN:
                    return Boolean.valueOf(text);
                case Types.BIGINT:
                    return Long.valueOf(text);
                case Types.INTEGER:
                    return Integer.valueOf(text);
                case Types.DOUBLE:
                    return Double.valueOf(text);
                case Types.DECIMAL:
                    return new BigDecimal(text);
                default:
                    return text;
            }
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
