/*
 * Describes a statement's parameters to JDBC callers by reading each one's SQL type code and
 * required flag from StatementParameters. Each other property is derived from that type code or
 * fixed.
 */
package CaltaTix;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/** ParameterMetaData of a statement's parameters: each an input, typed as its script says. */
public class CallableParameterMetaDataBase implements ParameterMetaData {
    private final StatementParameters parameters;

    public CallableParameterMetaDataBase(StatementParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public int getParameterCount() {
        return parameters.getCount();
    }

    @Override
    public int getParameterType(int param) {
        // The index is passed unchanged to StatementParameters.get.
        return parameters.get(param).getType();
    }

    @Override
    public String getParameterTypeName(int param) {
        // JDBCType.valueOf throws IllegalArgumentException for a code that names no JDBC type.
        return JDBCType.valueOf(getParameterType(param)).getName();
    }

    @Override
    public int isNullable(int param) {
        // A required parameter reports parameterNoNulls; any other reports parameterNullable.
        return parameters.get(param).isRequired() ? parameterNoNulls : parameterNullable;
    }

    @Override
    public int getParameterMode(int param) {
        // Every parameter is reported as an input, never OUT or INOUT.
        return parameterModeIn;
    }

    @Override
    public int getPrecision(int param) {
        // Precision and scale are reported as 0 for every parameter.
        return 0;
    }

    @Override
    public int getScale(int param) {
        return 0;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return DriverHelper.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Checks only this object's own classes and interfaces, not any wrapped object.
        return iface.isInstance(this);
    }

    @Override
    public boolean isSigned(int param) {
        int type = getParameterType(param);
        // Only these four types count as signed; SMALLINT or REAL, for example, gives false.
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
    }

    @Override
    public String getParameterClassName(int param) {
        // Maps the type code to the Java class a value is expected to have. VARCHAR and any code
        // not listed here map to String.
        switch (getParameterType(param)) {
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL:
                return BigDecimal.class.getName();
            case Types.DATE:
                return Date.class.getName();
            case Types.TIMESTAMP:
                return Timestamp.class.getName();
            default:
                return String.class.getName();
        }
    }
}
