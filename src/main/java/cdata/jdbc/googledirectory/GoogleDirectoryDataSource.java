/*
 * JDBC data source that stores only a URL. On each getConnection it creates a new driver and
 * connects with a Properties object holding the optional user and password. It is also
 * JNDI-referenceable: getReference records the class name and URL under fixed address types, so
 * the object factory named by factoryClassName can rebuild it.
 */
package cdata.jdbc.googledirectory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class GoogleDirectoryDataSource implements Referenceable, DataSource {

    /**
     * Name of the factory JNDI uses to recreate this data source from its Reference.
     */
    private static final String factoryClassName = GoogleDirectoryDataSourceObjectFactory.class.getName();
    public static final String REF_NAME_CLASS = "class";
    /**
     * Address type under which getReference stores the URL.
     */
    public static final String REF_NAME_URL = "_url";
    public static final String PROPERTY_NAME_USER = "user";
    public static final String PROPERTY_NAME_PWD = "password";
    private String url;
    private PrintWriter logWriter;

    public GoogleDirectoryDataSource() {
        this(null);
    }

    public GoogleDirectoryDataSource(String url) {
        this.url = url;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.getConnection(null, null);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        Properties properties = new Properties();
        // Each credential is added only when non-null, so the no-argument getConnection passes an
        // empty Properties object.
        if (username != null) {
            properties.setProperty(PROPERTY_NAME_USER, username);
        }
        if (password != null) {
            properties.setProperty(PROPERTY_NAME_PWD, password);
        }
        // A new driver instance is created on every call. The URL is null if none was set through
        // a constructor or setter.
        return (new GoogleDirectoryDriver()).connect(this.url, properties);
    }

    public void setRTK(String rtk) {
        // Sets a static value on the driver class, so it applies to every data source and not just
        // this instance.
        GoogleDirectoryDriver.setRTK(rtk);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter printWriter) throws SQLException {
        logWriter = printWriter;
    }

    /**
     * The timeout is not stored, and getLoginTimeout always reports 0.
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Succeeds when the requested type is this runtime class or one of its superclasses or
        // interfaces.
        if (iface.isAssignableFrom(this.getClass())) {
            return iface.cast(this);
        } else {
            throw new SQLException("Cannot unwrap to " + iface.getName());
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    @Override
    public Reference getReference() {
        // Uses the runtime class, so a subclass such as the pool data source is recorded under its
        // own name.
        Reference ref = new Reference(this.getClass().getName(),
                factoryClassName, null);
        ref.add(new StringRefAddr(REF_NAME_CLASS, this.getClass().getName()));
        ref.add(new StringRefAddr(REF_NAME_URL, this.url));
        return ref;
    }

    /**
     * Both spellings of the accessor pairs read and write the same url field, so either bean
     * property name works.
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getURL() {
        return this.url;
    }

    public void setURL(String URL) {
        this.url = URL;
    }
}
