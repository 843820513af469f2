/*
 * Connection class that wraps ConnectionSettings in a ConnectionBase. It adds a connectivity
 * check, schema-definition setters, and static helpers that register functions and release
 * connection pools. Because it implements PrivilegedExceptionAction, it can be passed to a
 * privileged call. Its run method then obtains a Kerberos token for the service named by the
 * kerberosspn property and stores it, encoded, in the kerberostoken property. testConnection and
 * run each open a ResourceScope and close it on exit. If a call already threw, a close failure is
 * attached to that error rather than replacing it.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.AbstractConnection;
import CaltaTix.ConnectionBase;
import CaltaTix.ConnectionImpl;
import CaltaTix.ConnectionSettings;
import CaltaTix.DriverHelper;
import CaltaTix.ExceptionWrapper;
import CaltaTix.FunctionDefinition;
import CaltaTix.FunctionRegistry;
import CaltaTix.ConnectionManager;
import CaltaTix.LogMessages;
import CaltaTix.ObjectSchemaDefinition;
import CaltaTix.ResourceScope;
import CaltaTix.SchemaDefinition;
import CaltaTix.SchemaDefinitionWrapper;
import CaltaTix.StringUtil;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class GoogleDirectoryConnection extends AbstractConnection implements PrivilegedExceptionAction<Boolean>, Connection {

    /**
     * Kept alongside the base so that ping and the ISchemaDefinition setter can reach these
     * settings directly.
     */
    private ConnectionSettings settings;

    public GoogleDirectoryConnection(ConnectionSettings settings) {
        super(new ConnectionBase(settings));
        this.settings = settings;
    }

    public void testConnection() throws Exception {
        // The scope is closed in finally. If ping already threw, a close failure is added as
        // suppressed, so the original error is the one rethrown.
        ResourceScope resourcescope = ResourceScope.open();
        Throwable throwable = null;

        try {
            settings.ping();
        } catch (Throwable failure) {
            throwable = failure;
            throw failure;
        } finally {
            if (resourcescope != null) {
                if (throwable != null) {
                    try {
                        resourcescope.close();
                    } catch (Throwable closeFailure) {
                        throwable.addSuppressed(closeFailure);
                    }
                } else {
                    resourcescope.close();
                }
            }

        }

    }

    /**
     * Null clears the schema definition. Anything else is wrapped in SchemaDefinitionWrapper
     * before it is stored on the settings field.
     */
    public void setSchemaDefinition(ISchemaDefinition schemaDefinition) {
        if (schemaDefinition == null) {
            settings.setSchemaDefinition(null);
        } else {
            settings.setSchemaDefinition(new SchemaDefinitionWrapper(schemaDefinition));
        }
    }

    @Override
    public Boolean run() throws Exception {
        ResourceScope resourcescope = ResourceScope.open();
        Throwable throwable = null;

        Boolean result;
        try {
            // The property is read from, and the token written to, the settings held by the
            // implementation, so both live in the same property set.
            ConnectionSettings con = this.getImpl().getConnection();

            try {
                String kerberosSpn = StringUtil.orDefault(con.getProperty("kerberosspn"), "");
                // The service principal is "HTTP@" followed by the kerberosspn value, parsed as a
                // host-based service name.
                GSSName serverName = GSSManager.getInstance().createName("HTTP@" + kerberosSpn,
                        GSSName.NT_HOSTBASED_SERVICE, new Oid("1.3.6.1.5.5.2"));
                // Uses the same mechanism OID as the name. A null credential selects the default
                // credentials, and lifetime 0 is GSSContext.DEFAULT_LIFETIME.
                GSSContext gssContext = GSSManager.getInstance().createContext(serverName, new Oid("1.3.6.1.5.5.2"), null, 0);
                // These options must be requested before initSecContext is called; requests made
                // after context establishment starts have no effect.
                gssContext.requestMutualAuth(true);
                gssContext.requestConf(true);
                gssContext.requestInteg(true);
                gssContext.requestReplayDet(true);
                gssContext.requestSequenceDet(true);
                byte[] inputToken = new byte[0];
                // An empty input token starts the exchange. Only this first output token is
                // produced and stored.
                byte[] token = gssContext.initSecContext(inputToken, 0, 0);
                con.setProperty("kerberostoken", StringUtil.encode(token));
                if (con.getLogger() != null) {
                    con.getLogger().log(3, LogMessages.KERBEROS, "Successfully obtained Kerberos Token. KerberosSPN={0}", kerberosSpn);
                }

                result = true;
            } catch (Exception ex) {
                // Failures are logged at level 3 when a logger exists and then rethrown, so run
                // fails rather than returning false.
                if (con.getLogger() != null) {
                    con.getLogger().log(3, LogMessages.KERBEROS, ex);
                }

                throw ex;
            }
        } catch (Throwable failure) {
            throwable = failure;
            throw failure;
        } finally {
            if (resourcescope != null) {
                if (throwable != null) {
                    try {
                        resourcescope.close();
                    } catch (Throwable closeFailure) {
                        throwable.addSuppressed(closeFailure);
                    }
                } else {
                    resourcescope.close();
                }
            }

        }

        // Reached only on success, so the value is always true; every failure leaves by an
        // exception.
        return result;
    }

    public void setConnectionProperty(String key, Object value) {
        this.getImpl().getConnection().setProperty(key, value);
    }

    /**
     * Overload for arbitrary objects: null clears the definition, and anything else is wrapped in
     * ObjectSchemaDefinition. An argument whose static type is ISchemaDefinition resolves to the
     * other overload at compile time.
     */
    public void setSchemaDefinition(Object schemaDefinition) {
        ConnectionSettings con = this.getImpl().getConnection();
        if (schemaDefinition == null) {
            con.setSchemaDefinition(null);
        } else {
            con.setSchemaDefinition(new ObjectSchemaDefinition(schemaDefinition));
        }
    }

    public static void registerFunction(FunctionDefinition definition) throws SQLException {
        try {
            // Any registry failure is wrapped and rethrown as an SQLException, so callers see only
            // SQL errors.
            FunctionRegistry.register(definition);
        } catch (Exception ex) {
            throw DriverHelper.createSQLException(ExceptionWrapper.wrap(ex));
        }
    }

    public static void clearPool(ConnectionImpl context) throws SQLException {
        try {
            // A null context, or one without settings, is ignored. Otherwise the pool identified
            // by that connection's pool key is released.
            if (context != null && context.getConnection() != null) {
                ConnectionManager.getInstance().release(context.getConnection().getPoolKey());
            }

        } catch (Exception ex) {
            throw DriverHelper.toSQLException(ex);
        }
    }

    public static void clearPool(Connection connection) throws SQLException {
        // Resolves the implementation context behind a JDBC connection and delegates to the
        // overload above.
        clearPool(DriverHelper.getContext(connection));
    }

    public static void clearAllPools() throws SQLException {
        try {
            // Releases every pool held by the manager, and any failure becomes an SQLException.
            ConnectionManager.getInstance().releaseAll();
        } catch (Exception ex) {
            throw DriverHelper.toSQLException(ex);
        }
    }
}
