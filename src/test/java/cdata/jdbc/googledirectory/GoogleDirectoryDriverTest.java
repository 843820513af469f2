/*
 * Exercises the driver through the standard JDBC entry points against one GoogleDirectoryStub
 * server shared by the class. It covers DatabaseMetaData, prepared and callable statements, the
 * pooled and JNDI data sources, the shared cache behind clearPool, and the log file. Every
 * connection uses the url built in start, which carries an access token and the stub's base
 * address and ends in ';' so tests can append further options.
 */
package cdata.jdbc.googledirectory;

import static org.junit.jupiter.api.Assertions.*;

import CaltaTix.ConnectionSettings;
import CaltaTix.DriverHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleDirectoryStub;

/** The driver as a JDBC client uses it, against the Directory stand-in. */
class GoogleDirectoryDriverTest {
    static GoogleDirectoryStub stub;
    /**
     * Ends in ';' so writesTheLogFileAtVerbosity3 can append Logfile and Verbosity directly.
     */
    static String url;

    @BeforeAll
    static void start() throws Exception {
        stub = GoogleDirectoryStub.start(0);
        url = "jdbc:googledirectory:OAuthAccessToken=stub-token;baseapiurl=" + stub.getBaseUrl() + ";";
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    @Test
    void connectsAndDescribesTheTables() throws Exception {
        try (Connection c = DriverManager.getConnection(url)) {
            DatabaseMetaData md = c.getMetaData();
            Set<String> types = new TreeSet<>();
            int count = 0;
            // Null catalog, schema and types with the pattern % ask for every table; each row's
            // TABLE_TYPE is collected while counting.
            try (ResultSet rs = md.getTables(null, null, "%", null)) {
                for (; rs.next(); count++) types.add(rs.getString("TABLE_TYPE"));
            }
            assertEquals(24, count);
            // The set holds exactly TABLE and VIEW, so both kinds appear among the 24 and no other
            // kind does.
            assertEquals(Set.of("TABLE", "VIEW"), types);
            try (ResultSet rs = md.getPrimaryKeys(null, null, "Users")) {
                assertTrue(rs.next());
                assertEquals("Id", rs.getString("COLUMN_NAME"));
            }
        }
    }

    @Test
    void metadataListsIndexesTypesAndTheUrl() throws Exception {
        try (Connection c = DriverManager.getConnection(url)) {
            DatabaseMetaData md = c.getMetaData();
            // The two false flags ask for non-unique indexes too and exact statistics; Groups must
            // show a single unique index named PrimaryKey on Id.
            try (ResultSet rs = md.getIndexInfo(null, null, "Groups", false, false)) {
                assertTrue(rs.next());
                assertEquals("PrimaryKey", rs.getString("INDEX_NAME"));
                assertEquals("Id", rs.getString("COLUMN_NAME"));
                assertFalse(rs.getBoolean("NON_UNIQUE"));
                assertFalse(rs.next());
            }
            Set<String> types = new TreeSet<>();
            try (ResultSet rs = md.getTypeInfo()) {
                while (rs.next()) types.add(rs.getString("TYPE_NAME"));
            }
            assertEquals(Set.of("BIGINT", "BOOLEAN", "DATE", "TIMESTAMP", "VARCHAR"), types);
            // Only the shape is checked here: JDBC defines 8 columns for both getColumnPrivileges
            // and getVersionColumns.
            assertEquals(8, md.getColumnPrivileges(null, null, "Groups", "%").getMetaData().getColumnCount());
            assertEquals(8, md.getVersionColumns(null, null, "Groups").getMetaData().getColumnCount());
            // getURL must give back the url exactly as passed in, trailing ';' included.
            assertEquals(url, md.getURL());
        }
    }

    @Test
    void preparedStatementReturnsTypedColumns() throws Exception {
        try (Connection c = DriverManager.getConnection(url);
             PreparedStatement ps = c.prepareStatement("SELECT Id, IsAdmin FROM Users WHERE Id = ?")) {
            String id;
            // The Id to bind is taken from the first row of a plain query rather than assumed.
            try (ResultSet rs = c.createStatement().executeQuery("SELECT Id FROM Users")) {
                assertTrue(rs.next());
                id = rs.getString(1);
            }
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                // Column 2, IsAdmin, must report Types.BOOLEAN rather than a string type.
                assertEquals(Types.BOOLEAN, rs.getMetaData().getColumnType(2));
                assertTrue(rs.next());
                assertEquals(id, rs.getString("Id"));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void callableStatementDescribesAndRunsAProcedure() throws Exception {
        try (Connection c = DriverManager.getConnection(url);
             CallableStatement cs = c.prepareCall("{call ChangeAdminStatus(?, ?)}")) {
            ParameterMetaData pm = cs.getParameterMetaData();
            assertEquals(2, pm.getParameterCount());
            // The first parameter is reported as not accepting null, and the second as input only.
            assertEquals(ParameterMetaData.parameterNoNulls, pm.isNullable(1));
            assertEquals(ParameterMetaData.parameterModeIn, pm.getParameterMode(2));
            cs.setString(1, "1004");
            cs.setString(2, "true");
            try (ResultSet rs = cs.executeQuery()) {
                assertTrue(rs.next());
                assertTrue(rs.getBoolean("Success"));
            }
            // Reads the user back to confirm the procedure changed IsAdmin, not just that it
            // answered Success.
            try (ResultSet rs = c.createStatement().executeQuery("SELECT IsAdmin FROM Users WHERE Id = '1004'")) {
                assertTrue(rs.next() && rs.getBoolean(1));
            }
            assertEquals(2, c.prepareCall("{call GetOAuthAuthorizationURL(?, ?)}").getParameterMetaData().getParameterCount());
        }
    }

    @Test
    void dataSourcesPooledConnectionAndJndi() throws Exception {
        // Closing the handle taken from the pooled connection must raise exactly one
        // connectionClosed event; the pooled connection itself is closed separately afterwards.
        PooledConnection pooled = new GoogleDirectoryConnectionPoolDataSource(url).getPooledConnection();
        List<ConnectionEvent> closed = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {closed.add(event);}
            public void connectionErrorOccurred(ConnectionEvent event) {}
        });
        Connection handle = pooled.getConnection();
        handle.unwrap(GoogleDirectoryConnection.class).testConnection();
        handle.close();
        assertEquals(1, closed.size());
        pooled.close();

        // Round trip through JNDI: the data source's Reference is turned back into an object by
        // the factory, which must keep the url.
        Object ds = new GoogleDirectoryDataSourceObjectFactory().getObjectInstance(new GoogleDirectoryDataSource(url).getReference(), null, null, null);
        assertEquals(url, ((GoogleDirectoryDataSource) ds).getUrl());
        try (Connection c = ((GoogleDirectoryDataSource) ds).getConnection()) {
            ((GoogleDirectoryConnection) c).testConnection();
        }
        // The user and password given to getConnection must end up as the connection's user and
        // password properties.
        try (Connection c = ((GoogleDirectoryDataSource) ds).getConnection("alice", "secret")) {
            assertEquals("alice", DriverHelper.getContext(c).getConnection().getProperty("user"));
            assertEquals("secret", DriverHelper.getContext(c).getConnection().getProperty("password"));
        }
    }

    @Test
    void clearPoolDropsWhatTheConnectionsShare() throws Exception {
        // Two connections on the same url see one shared cache: a value put through a is read
        // through b, and clearPool on a empties it for b as well.
        try (Connection a = DriverManager.getConnection(url); Connection b = DriverManager.getConnection(url)) {
            ConnectionSettings sa = DriverHelper.getContext(a).getConnection(), sb = DriverHelper.getContext(b).getConnection();
            sa.getSharedCache().put("key", "value");
            assertEquals("value", sb.getSharedCache().get("key"));
            GoogleDirectoryConnection.clearPool(a);
            assertNull(sb.getSharedCache().get("key"));
        }
    }

    @Test
    void writesTheLogFileAtVerbosity3() throws Exception {
        Path log = Files.createTempDirectory("gdlog").resolve("driver.log");
        // The path is quoted in the option value; at Verbosity=3 the connection and row lines are
        // expected in the file.
        try (Connection c = DriverManager.getConnection(url + "Logfile='" + log + "';Verbosity=3;")) {
            c.createStatement().executeQuery("SELECT * FROM Sys_Connect").close();
        }
        String text = "";
        // The log may be written after the query returns, so the file is polled up to 50 times,
        // 100 ms apart (about five seconds), until it shows Rows:.
        for (int i = 0; i < 50 && !text.contains("Rows:"); i++, Thread.sleep(100)) {
            if (Files.exists(log)) text = Files.readString(log);
        }
        // The file text is the failure message, so a missing line shows what was actually written.
        assertTrue(text.contains("Connecting with"), text);
        assertTrue(text.contains("Rows:"), text);
    }
}
