package CaltaTix;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** What the JDBC objects of one connection share: its settings, its java.sql.Connection, and running a statement. */
public abstract class ConnectionImpl {
    /**
     * This is what DatabaseMetaData.getConnection returns. It is set after construction and is
     * null until setOwner runs.
     */
    private Connection owner;

    public abstract ConnectionSettings getConnection();

    public Connection getOwner() {
        return owner;
    }

    void setOwner(Connection owner) {
        this.owner = owner;
    }

    /**
     * A new session on every call. Values put through it go to the cache shared by pool key, so
     * they outlive the session.
     */
    public ConnectionSession newSession() {
        return new ConnectionSession(getConnection());
    }

    /** Runs one SQL statement ('?' values in order) through the engine, logged; errors carry the engine's message. */
    public ResultTable execute(String sql, List<Object> parameters) throws SQLException {
        Logger log = getConnection().getLogger();
        try {
            if (log != null) {
                log.log(2, LogMessages.EXECUTE, "Executing: {0} Parameters: {1}", sql, parameters);
            }
            // Each statement gets its own session and ExecutionContext.
            ResultTable result = new ExecutionContext(newSession()).execute(sql, parameters);
            if (log != null) {
                // The row and update counts are logged only after success.
                log.log(3, LogMessages.EXECUTE, "Rows: {0} Update count: {1}", result.getRows().size(), result.getUpdateCount());
            }
            return result;
        } catch (Exception e) {
            if (log != null) {
                log.log(1, LogMessages.EXECUTE, e);
            }
            throw DriverHelper.toSQLException(e);
        }
    }
}
