package CaltaTix;

import cdata.jdbc.googledirectory.GoogleDirectoryCallableStatement;
import cdata.jdbc.googledirectory.GoogleDirectoryDatabaseMetaData;
import java.sql.*;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import static java.sql.ResultSet.*;

/** java.sql.Connection over its ConnectionImpl. The service has no transactions: each statement commits itself. */
public abstract class AbstractConnection implements Connection {
    private final ConnectionImpl impl;
    private final Properties clientInfo = new Properties();
    private boolean closed;

    protected AbstractConnection(ConnectionImpl impl) {
        this.impl = impl;
        impl.setOwner(this);
    }

    public ConnectionImpl getImpl() {
        return impl;
    }

    private static SQLException ns() {
        return new SQLFeatureNotSupportedException();
    }

    public Statement createStatement() {return createStatement(TYPE_FORWARD_ONLY, CONCUR_READ_ONLY);}
    public Statement createStatement(int a, int b) {return createStatement(a, b, HOLD_CURSORS_OVER_COMMIT);}
    public Statement createStatement(int a, int b, int c) {return new CallableStatementBase(null, impl, a, b, c);}
    public PreparedStatement prepareStatement(String s) {return prepareStatement(s, TYPE_FORWARD_ONLY, CONCUR_READ_ONLY);}
    public PreparedStatement prepareStatement(String s, int a, int b) {return prepareStatement(s, a, b, HOLD_CURSORS_OVER_COMMIT);}
    public PreparedStatement prepareStatement(String s, int a, int b, int c) {return new CallableStatementBase(s, impl, a, b, c);}
    public PreparedStatement prepareStatement(String s, int k) {return prepareStatement(s);}
    public PreparedStatement prepareStatement(String s, int[] k) {return prepareStatement(s);}
    public PreparedStatement prepareStatement(String s, String[] k) {return prepareStatement(s);}
    public CallableStatement prepareCall(String s) throws SQLException {return prepareCall(s, TYPE_FORWARD_ONLY, CONCUR_READ_ONLY);}
    public CallableStatement prepareCall(String s, int a, int b) throws SQLException {return prepareCall(s, a, b, HOLD_CURSORS_OVER_COMMIT);}
    public CallableStatement prepareCall(String s, int a, int b, int c) throws SQLException {return new GoogleDirectoryCallableStatement(s, impl, a, b, c);}
    public DatabaseMetaData getMetaData() {return new GoogleDirectoryDatabaseMetaData(impl);}
    public String nativeSQL(String s) {return s;}
    public void close() {closed = true;}
    public boolean isClosed() {return closed;}
    public boolean isValid(int t) {return !closed;}
    public void abort(Executor e) {closed = true;}
    public void setAutoCommit(boolean b) {}
    public boolean getAutoCommit() {return true;}
    public void commit() {}
    public void rollback() {}
    public void rollback(Savepoint p) throws SQLException {throw ns();}
    public Savepoint setSavepoint() throws SQLException {throw ns();}
    public Savepoint setSavepoint(String n) throws SQLException {throw ns();}
    public void releaseSavepoint(Savepoint p) throws SQLException {throw ns();}
    public int getTransactionIsolation() {return TRANSACTION_NONE;}
    public void setTransactionIsolation(int l) {}
    public void setReadOnly(boolean b) {}
    public boolean isReadOnly() {return false;}
    public void setCatalog(String c) {}
    public String getCatalog() {return "CData";}
    public void setSchema(String s) {}
    public String getSchema() {return "GoogleDirectory";}
    public SQLWarning getWarnings() {return null;}
    public void clearWarnings() {}
    public Map<String, Class<?>> getTypeMap() {return new HashMap<>();}
    public void setTypeMap(Map<String, Class<?>> m) {}
    public void setHoldability(int h) {}
    public int getHoldability() {return HOLD_CURSORS_OVER_COMMIT;}
    public void setNetworkTimeout(Executor e, int t) {}
    public int getNetworkTimeout() {return 0;}
    public void setClientInfo(String n, String v) {clientInfo.setProperty(n, v);}
    public void setClientInfo(Properties p) {clientInfo.putAll(p);}
    public String getClientInfo(String n) {return clientInfo.getProperty(n);}
    public Properties getClientInfo() {return clientInfo;}
    public Clob createClob() throws SQLException {throw ns();}
    public Blob createBlob() throws SQLException {throw ns();}
    public NClob createNClob() throws SQLException {throw ns();}
    public SQLXML createSQLXML() throws SQLException {throw ns();}
    public Array createArrayOf(String t, Object[] e) throws SQLException {throw ns();}
    public Struct createStruct(String t, Object[] a) throws SQLException {throw ns();}
    public <T> T unwrap(Class<T> c) throws SQLException {return DriverHelper.unwrap(this, c);}
    public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}
}
