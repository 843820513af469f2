package CaltaTix;

import cdata.jdbc.googledirectory.GoogleDirectoryCallableParameterMetaData;
import java.io.InputStream;
import java.io.Reader;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statement, PreparedStatement ('?' values) and CallableStatement ({call Name(?, ?)}, EXECUTE Name A = 'v', or named
 * values) in one: each runs its SQL through the engine. A query's rows are the ResultSet; a procedure's one output row
 * is what the get methods read; an INSERT's new row is getGeneratedKeys().
 */
public class CallableStatementBase implements CallableStatement {
    private final ConnectionImpl con;
    private final String sql;
    private final int type, concurrency, holdability;
    private final List<Object> params = new ArrayList<>();
    private final Map<String, Object> named = new LinkedHashMap<>();
    private ResultSet result;
    private int count = -1, maxRows, fetchSize;
    private boolean closed, poolable, closeOnCompletion;

    public CallableStatementBase(String sql, ConnectionImpl con, int type, int concurrency, int holdability) {
        this.sql = sql;
        this.con = con;
        this.type = type;
        this.concurrency = concurrency;
        this.holdability = holdability;
    }

    private static SQLException ns() {
        return new SQLFeatureNotSupportedException();
    }

    private void set(int i, Object v) {
        while (params.size() < i) params.add(null);
        params.set(i - 1, v);
    }

    private void set(String name, Object v) {
        named.put(name, v);
    }

    private ResultSet out() throws SQLException {
        if (result == null) throw new SQLException("The statement has returned no values.");
        if (result.getRow() == 0) result.first();
        return result;
    }

    private boolean run(String sql) throws SQLException {
        List<Object> values = params;
        if (!named.isEmpty()) {
            StringBuilder b = new StringBuilder("EXECUTE ").append(StatementParameters.procedureName(sql));
            for (String n : named.keySet()) b.append(b.indexOf("?") < 0 ? " " : ", ").append(n).append(" = ?");
            sql = b.toString();
            values = new ArrayList<>(named.values());
        }
        ResultTable t = con.execute(sql, values);
        List<Object[]> rows = t.getRows();
        if (maxRows > 0 && rows.size() > maxRows) rows = rows.subList(0, maxRows);
        result = DriverHelper.toResultSet(t.getColumns(), rows);
        count = t.getUpdateCount();
        return count < 0;
    }

    public boolean execute() throws SQLException {return run(sql);}
    public boolean execute(String s) throws SQLException {return run(s);}
    public boolean execute(String s, int k) throws SQLException {return run(s);}
    public boolean execute(String s, int[] k) throws SQLException {return run(s);}
    public boolean execute(String s, String[] k) throws SQLException {return run(s);}
    public ResultSet executeQuery() throws SQLException {run(sql); return getResultSet();}
    public ResultSet executeQuery(String s) throws SQLException {run(s); return getResultSet();}
    public int executeUpdate() throws SQLException {run(sql); return count;}
    public int executeUpdate(String s) throws SQLException {run(s); return count;}
    public int executeUpdate(String s, int k) throws SQLException {return executeUpdate(s);}
    public int executeUpdate(String s, int[] k) throws SQLException {return executeUpdate(s);}
    public int executeUpdate(String s, String[] k) throws SQLException {return executeUpdate(s);}
    public ResultSet getResultSet() {return count < 0 ? result : null;}
    public int getUpdateCount() {return count;}
    public boolean getMoreResults() {result = null; count = -1; return false;}
    public boolean getMoreResults(int c) {return getMoreResults();}
    public ResultSet getGeneratedKeys() throws SQLException {return count < 0 ? DriverHelper.toResultSet(new ConnectionParameter[0], new ArrayList<>()) : result;}
    public ResultSetMetaData getMetaData() throws SQLException {return result == null ? null : result.getMetaData();}
    public ParameterMetaData getParameterMetaData() throws SQLException {return new GoogleDirectoryCallableParameterMetaData(new StatementParameters(con, sql));}
    public void clearParameters() {params.clear(); named.clear();}
    public Connection getConnection() {return con.getOwner();}
    public void close() {closed = true;}
    public boolean isClosed() {return closed;}
    public void closeOnCompletion() {closeOnCompletion = true;}
    public boolean isCloseOnCompletion() {return closeOnCompletion;}
    public void setPoolable(boolean b) {poolable = b;}
    public boolean isPoolable() {return poolable;}
    public void cancel() {}
    public void clearBatch() {}
    public SQLWarning getWarnings() {return null;}
    public void clearWarnings() {}
    public void setCursorName(String n) throws SQLException {throw ns();}
    public void setEscapeProcessing(boolean b) {}
    public void setFetchDirection(int d) {}
    public int getFetchDirection() {return ResultSet.FETCH_FORWARD;}
    public void setFetchSize(int n) {fetchSize = n;}
    public int getFetchSize() {return fetchSize;}
    public void setMaxFieldSize(int n) {}
    public int getMaxFieldSize() {return 0;}
    public void setMaxRows(int n) {maxRows = n;}
    public int getMaxRows() {return maxRows;}
    public void setQueryTimeout(int s) {}
    public int getQueryTimeout() {return 0;}
    public int getResultSetType() {return type;}
    public int getResultSetConcurrency() {return concurrency;}
    public int getResultSetHoldability() {return holdability;}
    public <T> T unwrap(Class<T> c) throws SQLException {return DriverHelper.unwrap(this, c);}
    public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}
    public <T> T getObject(String a,Class<T> b) throws SQLException {return out().getObject(a,b);}
    public <T> T getObject(int a,Class<T> b) throws SQLException {return out().getObject(a,b);}
    public Array getArray(String a) throws SQLException {return out().getArray(a);}
    public Array getArray(int a) throws SQLException {return out().getArray(a);}
    public Blob getBlob(String a) throws SQLException {return out().getBlob(a);}
    public Blob getBlob(int a) throws SQLException {return out().getBlob(a);}
    public Clob getClob(String a) throws SQLException {return out().getClob(a);}
    public Clob getClob(int a) throws SQLException {return out().getClob(a);}
    public Date getDate(String a) throws SQLException {return out().getDate(a);}
    public Date getDate(String a,Calendar b) throws SQLException {return out().getDate(a,b);}
    public Date getDate(int a) throws SQLException {return out().getDate(a);}
    public Date getDate(int a,Calendar b) throws SQLException {return out().getDate(a,b);}
    public NClob getNClob(String a) throws SQLException {return out().getNClob(a);}
    public NClob getNClob(int a) throws SQLException {return out().getNClob(a);}
    public Object getObject(String a) throws SQLException {return out().getObject(a);}
    public Object getObject(String a,Map<String, Class<?>> b) throws SQLException {return out().getObject(a,b);}
    public Object getObject(int a) throws SQLException {return out().getObject(a);}
    public Object getObject(int a,Map<String, Class<?>> b) throws SQLException {return out().getObject(a,b);}
    public Reader getCharacterStream(String a) throws SQLException {return out().getCharacterStream(a);}
    public Reader getCharacterStream(int a) throws SQLException {return out().getCharacterStream(a);}
    public Reader getNCharacterStream(String a) throws SQLException {return out().getNCharacterStream(a);}
    public Reader getNCharacterStream(int a) throws SQLException {return out().getNCharacterStream(a);}
    public Ref getRef(String a) throws SQLException {return out().getRef(a);}
    public Ref getRef(int a) throws SQLException {return out().getRef(a);}
    public RowId getRowId(String a) throws SQLException {return out().getRowId(a);}
    public RowId getRowId(int a) throws SQLException {return out().getRowId(a);}
    public SQLXML getSQLXML(String a) throws SQLException {return out().getSQLXML(a);}
    public SQLXML getSQLXML(int a) throws SQLException {return out().getSQLXML(a);}
    public String getNString(String a) throws SQLException {return out().getNString(a);}
    public String getNString(int a) throws SQLException {return out().getNString(a);}
    public String getString(String a) throws SQLException {return out().getString(a);}
    public String getString(int a) throws SQLException {return out().getString(a);}
    public Time getTime(String a) throws SQLException {return out().getTime(a);}
    public Time getTime(String a,Calendar b) throws SQLException {return out().getTime(a,b);}
    public Time getTime(int a) throws SQLException {return out().getTime(a);}
    public Time getTime(int a,Calendar b) throws SQLException {return out().getTime(a,b);}
    public Timestamp getTimestamp(String a) throws SQLException {return out().getTimestamp(a);}
    public Timestamp getTimestamp(String a,Calendar b) throws SQLException {return out().getTimestamp(a,b);}
    public Timestamp getTimestamp(int a) throws SQLException {return out().getTimestamp(a);}
    public Timestamp getTimestamp(int a,Calendar b) throws SQLException {return out().getTimestamp(a,b);}
    public boolean getBoolean(String a) throws SQLException {return out().getBoolean(a);}
    public boolean getBoolean(int a) throws SQLException {return out().getBoolean(a);}
    public boolean wasNull() throws SQLException {return out().wasNull();}
    public byte getByte(String a) throws SQLException {return out().getByte(a);}
    public byte getByte(int a) throws SQLException {return out().getByte(a);}
    public byte[] getBytes(String a) throws SQLException {return out().getBytes(a);}
    public byte[] getBytes(int a) throws SQLException {return out().getBytes(a);}
    public double getDouble(String a) throws SQLException {return out().getDouble(a);}
    public double getDouble(int a) throws SQLException {return out().getDouble(a);}
    public float getFloat(String a) throws SQLException {return out().getFloat(a);}
    public float getFloat(int a) throws SQLException {return out().getFloat(a);}
    public int getInt(String a) throws SQLException {return out().getInt(a);}
    public int getInt(int a) throws SQLException {return out().getInt(a);}
    public int[] executeBatch() throws SQLException {throw ns();}
    public java.math.BigDecimal getBigDecimal(String a) throws SQLException {return out().getBigDecimal(a);}
    public java.math.BigDecimal getBigDecimal(int a) throws SQLException {return out().getBigDecimal(a);}
    public java.math.BigDecimal getBigDecimal(int a,int b) throws SQLException {return out().getBigDecimal(a,b);}
    public java.net.URL getURL(String a) throws SQLException {return out().getURL(a);}
    public java.net.URL getURL(int a) throws SQLException {return out().getURL(a);}
    public long getLong(String a) throws SQLException {return out().getLong(a);}
    public long getLong(int a) throws SQLException {return out().getLong(a);}
    public short getShort(String a) throws SQLException {return out().getShort(a);}
    public short getShort(int a) throws SQLException {return out().getShort(a);}
    public void addBatch() throws SQLException {throw ns();}
    public void addBatch(String a) throws SQLException {throw ns();}
    public void registerOutParameter(String a,int b) {}
    public void registerOutParameter(String a,int b,String c) {}
    public void registerOutParameter(String a,int b,int c) {}
    public void registerOutParameter(int a,int b) {}
    public void registerOutParameter(int a,int b,String c) {}
    public void registerOutParameter(int a,int b,int c) {}
    public void setArray(int a,Array b) throws SQLException {throw ns();}
    public void setAsciiStream(String a,InputStream b) throws SQLException {throw ns();}
    public void setAsciiStream(String a,InputStream b,int c) throws SQLException {throw ns();}
    public void setAsciiStream(String a,InputStream b,long c) throws SQLException {throw ns();}
    public void setAsciiStream(int a,InputStream b) throws SQLException {throw ns();}
    public void setAsciiStream(int a,InputStream b,int c) throws SQLException {throw ns();}
    public void setAsciiStream(int a,InputStream b,long c) throws SQLException {throw ns();}
    public void setBigDecimal(String a,java.math.BigDecimal b) {set(a, b);}
    public void setBigDecimal(int a,java.math.BigDecimal b) {set(a, b);}
    public void setBinaryStream(String a,InputStream b) throws SQLException {throw ns();}
    public void setBinaryStream(String a,InputStream b,int c) throws SQLException {throw ns();}
    public void setBinaryStream(String a,InputStream b,long c) throws SQLException {throw ns();}
    public void setBinaryStream(int a,InputStream b) throws SQLException {throw ns();}
    public void setBinaryStream(int a,InputStream b,int c) throws SQLException {throw ns();}
    public void setBinaryStream(int a,InputStream b,long c) throws SQLException {throw ns();}
    public void setBlob(String a,Blob b) throws SQLException {throw ns();}
    public void setBlob(String a,InputStream b) throws SQLException {throw ns();}
    public void setBlob(String a,InputStream b,long c) throws SQLException {throw ns();}
    public void setBlob(int a,Blob b) throws SQLException {throw ns();}
    public void setBlob(int a,InputStream b) throws SQLException {throw ns();}
    public void setBlob(int a,InputStream b,long c) throws SQLException {throw ns();}
    public void setBoolean(String a,boolean b) {set(a, b);}
    public void setBoolean(int a,boolean b) {set(a, b);}
    public void setByte(String a,byte b) {set(a, (int) b);}
    public void setByte(int a,byte b) {set(a, (int) b);}
    public void setBytes(String a,byte[] b) throws SQLException {throw ns();}
    public void setBytes(int a,byte[] b) throws SQLException {throw ns();}
    public void setCharacterStream(String a,Reader b) throws SQLException {throw ns();}
    public void setCharacterStream(String a,Reader b,int c) throws SQLException {throw ns();}
    public void setCharacterStream(String a,Reader b,long c) throws SQLException {throw ns();}
    public void setCharacterStream(int a,Reader b) throws SQLException {throw ns();}
    public void setCharacterStream(int a,Reader b,int c) throws SQLException {throw ns();}
    public void setCharacterStream(int a,Reader b,long c) throws SQLException {throw ns();}
    public void setClob(String a,Clob b) throws SQLException {throw ns();}
    public void setClob(String a,Reader b) throws SQLException {throw ns();}
    public void setClob(String a,Reader b,long c) throws SQLException {throw ns();}
    public void setClob(int a,Clob b) throws SQLException {throw ns();}
    public void setClob(int a,Reader b) throws SQLException {throw ns();}
    public void setClob(int a,Reader b,long c) throws SQLException {throw ns();}
    public void setDate(String a,Date b) {set(a, b);}
    public void setDate(String a,Date b,Calendar c) {set(a, b);}
    public void setDate(int a,Date b) {set(a, b);}
    public void setDate(int a,Date b,Calendar c) {set(a, b);}
    public void setDouble(String a,double b) {set(a, b);}
    public void setDouble(int a,double b) {set(a, b);}
    public void setFloat(String a,float b) {set(a, (double) b);}
    public void setFloat(int a,float b) {set(a, (double) b);}
    public void setInt(String a,int b) {set(a, b);}
    public void setInt(int a,int b) {set(a, b);}
    public void setLong(String a,long b) {set(a, b);}
    public void setLong(int a,long b) {set(a, b);}
    public void setNCharacterStream(String a,Reader b) throws SQLException {throw ns();}
    public void setNCharacterStream(String a,Reader b,long c) throws SQLException {throw ns();}
    public void setNCharacterStream(int a,Reader b) throws SQLException {throw ns();}
    public void setNCharacterStream(int a,Reader b,long c) throws SQLException {throw ns();}
    public void setNClob(String a,NClob b) throws SQLException {throw ns();}
    public void setNClob(String a,Reader b) throws SQLException {throw ns();}
    public void setNClob(String a,Reader b,long c) throws SQLException {throw ns();}
    public void setNClob(int a,NClob b) throws SQLException {throw ns();}
    public void setNClob(int a,Reader b) throws SQLException {throw ns();}
    public void setNClob(int a,Reader b,long c) throws SQLException {throw ns();}
    public void setNString(String a,String b) {set(a, b);}
    public void setNString(int a,String b) {set(a, b);}
    public void setNull(String a,int b) {set(a, null);}
    public void setNull(String a,int b,String c) {set(a, null);}
    public void setNull(int a,int b) {set(a, null);}
    public void setNull(int a,int b,String c) {set(a, null);}
    public void setObject(String a,Object b) {set(a, b);}
    public void setObject(String a,Object b,int c) {set(a, b);}
    public void setObject(String a,Object b,int c,int d) {set(a, b);}
    public void setObject(int a,Object b) {set(a, b);}
    public void setObject(int a,Object b,int c) {set(a, b);}
    public void setObject(int a,Object b,int c,int d) {set(a, b);}
    public void setRef(int a,Ref b) throws SQLException {throw ns();}
    public void setRowId(String a,RowId b) throws SQLException {throw ns();}
    public void setRowId(int a,RowId b) throws SQLException {throw ns();}
    public void setSQLXML(String a,SQLXML b) throws SQLException {throw ns();}
    public void setSQLXML(int a,SQLXML b) throws SQLException {throw ns();}
    public void setShort(String a,short b) {set(a, (int) b);}
    public void setShort(int a,short b) {set(a, (int) b);}
    public void setString(String a,String b) {set(a, b);}
    public void setString(int a,String b) {set(a, b);}
    public void setTime(String a,Time b) {set(a, b);}
    public void setTime(String a,Time b,Calendar c) {set(a, b);}
    public void setTime(int a,Time b) {set(a, b);}
    public void setTime(int a,Time b,Calendar c) {set(a, b);}
    public void setTimestamp(String a,Timestamp b) {set(a, b);}
    public void setTimestamp(String a,Timestamp b,Calendar c) {set(a, b);}
    public void setTimestamp(int a,Timestamp b) {set(a, b);}
    public void setTimestamp(int a,Timestamp b,Calendar c) {set(a, b);}
    public void setURL(String a,java.net.URL b) throws SQLException {throw ns();}
    public void setURL(int a,java.net.URL b) throws SQLException {throw ns();}
    public void setUnicodeStream(int a,InputStream b,int c) throws SQLException {throw ns();}
}
