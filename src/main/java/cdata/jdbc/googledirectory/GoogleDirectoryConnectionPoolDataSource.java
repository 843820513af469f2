/*
 * Connection-pool data source. It obtains a physical connection through the inherited
 * getConnection and wraps it in a pooled-connection object.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.DriverHelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class GoogleDirectoryConnectionPoolDataSource extends GoogleDirectoryDataSource implements ConnectionPoolDataSource {

    public GoogleDirectoryConnectionPoolDataSource() {
    }

    public GoogleDirectoryConnectionPoolDataSource(String url) {
        super(url);
    }

    @Override
    public PooledConnection getPooledConnection() throws SQLException {
        // Null credentials mean no user or password property is set on the connect call.
        return getPooledConnection(null, null);
    }

    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        Connection conn = getConnection(user, password);
        // Driver.connect may return null, for example for a URL the driver does not accept. That
        // case is reported as an SQLException instead of being wrapped.
        if (conn == null) {
            throw DriverHelper.createSQLException("Invalid physical connection.");
        } else {
            return new GoogleDirectoryPooledConnection(conn);
        }
    }
}
