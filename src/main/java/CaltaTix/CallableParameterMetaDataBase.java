package CaltaTix;

import java.math.BigDecimal;
import java.sql.*;

/** ParameterMetaData of a statement's parameters: each an input, typed as its script says. */
public class CallableParameterMetaDataBase implements ParameterMetaData {
    private final StatementParameters parameters;

    public CallableParameterMetaDataBase(StatementParameters parameters) {
        this.parameters = parameters;
    }

    public int getParameterCount() {return parameters.getCount();}
    public String getParameterName(int i) {return parameters.get(i).getName();}
    public int getParameterType(int i) {return parameters.get(i).getType();}
    public String getParameterTypeName(int i) {return JDBCType.valueOf(getParameterType(i)).getName();}
    public int isNullable(int i) {return parameters.get(i).isRequired() ? parameterNoNulls : parameterNullable;}
    public int getParameterMode(int i) {return parameterModeIn;}
    public int getPrecision(int i) {return 0;}
    public int getScale(int i) {return 0;}
    public <T> T unwrap(Class<T> c) throws SQLException {return DriverHelper.unwrap(this, c);}
    public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}

    public boolean isSigned(int i) {
        int t = getParameterType(i);
        return t == Types.INTEGER || t == Types.BIGINT || t == Types.DOUBLE || t == Types.DECIMAL;
    }

    public String getParameterClassName(int i) {
        switch (getParameterType(i)) {
            case Types.BOOLEAN: return Boolean.class.getName();
            case Types.INTEGER: return Integer.class.getName();
            case Types.BIGINT: return Long.class.getName();
            case Types.DOUBLE: return Double.class.getName();
            case Types.DECIMAL: return BigDecimal.class.getName();
            case Types.DATE: return Date.class.getName();
            case Types.TIMESTAMP: return Timestamp.class.getName();
            default: return String.class.getName();
        }
    }
}
