/*
 * Gives the driver's JDBC CallableStatement type as a thin subclass that forwards the SQL text,
 * owning connection, and result-set type, concurrency and holdability unchanged to the shared base
 * class.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.CallableStatementBase;
import CaltaTix.ConnectionImpl;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class GoogleDirectoryCallableStatement extends CallableStatementBase implements CallableStatement {

    public GoogleDirectoryCallableStatement(String sql, ConnectionImpl connectionContext, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(sql, connectionContext, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
