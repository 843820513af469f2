package CaltaTix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.*;
import java.time.Instant;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/** SQLExceptions from the engine's errors, and results as ResultSets. */
public class DriverHelper {
    public static SQLException createSQLException(String message) {
        return new SQLException(message);
    }

    public static SQLException createSQLException(Exception e) {
        return new SQLException(e.getMessage(), null, e instanceof DirectoryException ? ((DirectoryException) e).getCode() : 0, e);
    }

    public static SQLException toSQLException(Exception e) {
        return e instanceof SQLException ? (SQLException) e : createSQLException(ExceptionWrapper.wrap(e));
    }

    public static ConnectionImpl getContext(Connection connection) throws SQLException {
        return connection.unwrap(AbstractConnection.class).getImpl();
    }

    static <T> T unwrap(Object o, Class<T> iface) throws SQLException {
        if (iface.isInstance(o)) return iface.cast(o);
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    /**
     * Rows (values in column order) as a scrollable, disconnected ResultSet typed by the columns' java.sql.Types: a
     * CachedRowSet, answering isClosed() and next() past the end itself (the JDK's CachedRowSet throws on them).
     */
    public static ResultSet toResultSet(ConnectionParameter[] columns, List<Object[]> rows) throws SQLException {
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        boolean[] closed = {false};
        ResultSet result = (ResultSet) Proxy.newProxyInstance(DriverHelper.class.getClassLoader(), new Class<?>[]{ResultSet.class}, (p, m, args) -> {
            if (m.getName().equals("isClosed")) return closed[0];
            if (m.getName().equals("close")) closed[0] = true;
            if (m.getName().equals("next") && (rs.size() == 0 || rs.isAfterLast())) return false;
            try {
                return m.invoke(rs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        if (columns.length > 0) md.setColumnCount(columns.length);
        for (int i = 1; i <= columns.length; i++) {
            int type = columns[i - 1].getType();
            md.setColumnName(i, columns[i - 1].getName());
            md.setColumnLabel(i, columns[i - 1].getName());
            md.setColumnType(i, type);
            md.setColumnTypeName(i, JDBCType.valueOf(type).getName());
        }
        rs.setMetaData(md);
        for (Object[] row : rows) {
            rs.moveToInsertRow();
            for (int i = 1; i <= columns.length; i++) rs.updateObject(i, toType(row[i - 1], columns[i - 1].getType()));
            rs.insertRow();
            rs.moveToCurrentRow();
            rs.last();
        }
        rs.beforeFirst();
        return result;
    }

    /** A text value as the column type's Java value (Boolean, Long, Timestamp ...); other values as they are. */
    static Object toType(Object value, int type) {
        if (!(value instanceof String)) return value;
        String s = (String) value;
        try {
            switch (type) {
                case Types.BOOLEAN: return Boolean.valueOf(s);
                case Types.INTEGER: return Integer.valueOf(s);
                case Types.BIGINT: return Long.valueOf(s);
                case Types.DOUBLE: return Double.valueOf(s);
                case Types.DECIMAL: return new BigDecimal(s);
                case Types.DATE: return Date.valueOf(s.substring(0, 10));
                case Types.TIMESTAMP: return s.indexOf('T') > 0 ? Timestamp.from(Instant.parse(s)) : Timestamp.valueOf(s);
            }
        } catch (RuntimeException e) {
            // not in the type's form: kept as text
        }
        return value;
    }
}
