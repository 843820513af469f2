/*
 * Turns the engine's exceptions into SQLExceptions and column descriptions plus row arrays into a
 * JDBC ResultSet. toSQLException passes SQLExceptions through and wraps the others with
 * ExceptionWrapper first. toResultSet fills a CachedRowSet, converting text cells with toType, and
 * hands out a dynamic proxy in front of it.
 */
package CaltaTix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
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

    public static SQLException createSQLException(Exception exception) {
        // Only a DirectoryException gives its code as the vendor code; any other exception gives
        // 0, and the SQL state is null.
        return new SQLException(exception.getMessage(), null, exception instanceof DirectoryException ? ((DirectoryException) exception).getCode() : 0, exception);
    }

    public static SQLException toSQLException(Exception exception) {
        return exception instanceof SQLException ? (SQLException) exception : createSQLException(ExceptionWrapper.wrap(exception));
    }

    public static ConnectionImpl getContext(Connection connection) throws SQLException {
        // Connection.unwrap throws SQLException when the connection cannot be unwrapped to
        // AbstractConnection.
        return connection.unwrap(AbstractConnection.class).getImpl();
    }

    static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException {
        if (iface.isInstance(wrapper)) {
            return iface.cast(wrapper);
        }
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    /**
     * Rows (values in column order) as a scrollable, disconnected ResultSet typed by the columns' java.sql.Types: a
     * CachedRowSet, answering isClosed() and next() past the end itself (the JDK's CachedRowSet throws on them).
     */
    public static ResultSet toResultSet(ConnectionParameter[] columns, List<Object[]> rows) throws SQLException {
        CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
        // A one-element array lets the anonymous handler change the flag. isClosed is answered
        // from it, while close is recorded and still passed on to the row set.
        boolean[] closed = {false};
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
                if (method.getName().equals("isClosed")) {
                    return closed[0];
                }
                if (method.getName().equals("close")) {
                    closed[0] = true;
                }
                // Answers false without touching the row set when it has no rows or the cursor is
                // already past the last one.
                if (method.getName().equals("next") && (rowSet.size() == 0 || rowSet.isAfterLast())) {
                    return false;
                }
                try {
                    return method.invoke(rowSet, arguments);
                } catch (InvocationTargetException e) {
                    // Rethrows the row set's own exception instead of the reflection wrapper, so
                    // callers see its SQLException.
                    throw e.getCause();
                }
            }
        };
        ResultSet result = (ResultSet) Proxy.newProxyInstance(DriverHelper.class.getClassLoader(), new Class<?>[]{ResultSet.class}, handler);
        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        // RowSetMetaDataImpl rejects a count of zero, so an empty column list leaves the count
        // unset.
        if (columns.length > 0) {
            metaData.setColumnCount(columns.length);
        }
        for (int i = 1; i <= columns.length; i++) {
            int type = columns[i - 1].getType();
            metaData.setColumnName(i, columns[i - 1].getName());
            metaData.setColumnLabel(i, columns[i - 1].getName());
            metaData.setColumnType(i, type);
            metaData.setColumnTypeName(i, JDBCType.valueOf(type).getName());
        }
        rowSet.setMetaData(metaData);
        for (Object[] row : rows) {
            // Each row goes in through the insert row, and the cursor then returns and moves to
            // the last row; the beforeFirst after the loop lets the first next() reach row one.
            rowSet.moveToInsertRow();
            for (int i = 1; i <= columns.length; i++) {
                // Each row needs at least as many values as there are columns; values beyond them
                // are ignored.
                rowSet.updateObject(i, toType(row[i - 1], columns[i - 1].getType()));
            }
            rowSet.insertRow();
            rowSet.moveToCurrentRow();
            rowSet.last();
        }
        rowSet.beforeFirst();
        return result;
    }

    /** A text value as the column type's Java value (Boolean, Long, Timestamp ...); other values as they are. */
    static Object toType(Object value, int type) {
        if (!(value instanceof String)) {
            return value;
        }
        String text = (String) value;
        try {
            switch (type) {
                case Types.BOOLEAN:
                    return Boolean.valueOf(text);
                case Types.INTEGER:
                    return Integer.valueOf(text);
                case Types.BIGINT:
                    return Long.valueOf(text);
                case Types.DOUBLE:
                    return Double.valueOf(text);
                case Types.DECIMAL:
                    return new BigDecimal(text);
                case Types.DATE:
                    // Only the first ten characters are read, so an ISO timestamp gives its
                    // yyyy-mm-dd date; shorter text throws and stays text.
                    return Date.valueOf(text.substring(0, 10));
                case Types.TIMESTAMP:
                    // Text with a 'T' after its first character is read as an ISO-8601 instant,
                    // which needs a zone such as Z; other text must be yyyy-mm-dd hh:mm:ss, and
                    // any failure falls to the catch.
                    return text.indexOf('T') > 0 ? Timestamp.from(Instant.parse(text)) : Timestamp.valueOf(text);
            }
        } catch (RuntimeException e) {
            // not in the type's form: kept as text
        }
        return value;
    }
}
