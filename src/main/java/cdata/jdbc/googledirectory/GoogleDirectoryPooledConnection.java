/*
 * Lets a connection pool reuse one physical connection: getConnection hands out proxy handles
 * whose close() notifies the registered listeners instead of closing, while close() on this object
 * closes the physical connection. Every other call on a handle goes straight to the physical
 * connection.
 */
package cdata.jdbc.googledirectory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/** A physical connection held by a pool; the handles it gives out tell the listeners when they are closed. */
public class GoogleDirectoryPooledConnection implements PooledConnection {

    private final Connection connection;
    /**
     * Copy-on-write lets a listener be added or removed while a handle's close() iterates over the
     * list, without ConcurrentModificationException.
     */
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();

    public GoogleDirectoryPooledConnection(Connection connection) {
        this.connection = connection;
    }

    /** A handle on the physical connection: its close() tells the listeners, the physical connection stays open. */
    @Override
    public Connection getConnection() {
        // Each call creates a new proxy; all handles share the same physical connection.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
                if (method.getName().equals("close")) {
                    for (ConnectionEventListener listener : listeners) {
                        // The event's source is this pooled connection, not the handle, so a pool
                        // can tell which physical connection came back.
                        listener.connectionClosed(new ConnectionEvent(GoogleDirectoryPooledConnection.this));
                    }
                    return null;
                }
                try {
                    return method.invoke(connection, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflective wrapper makes the caller see the original
                    // exception, such as a SQLException, instead of an
                    // UndeclaredThrowableException.
                    throw e.getCause();
                }
            }
        };
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, handler);
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    /** Statements are not pooled: there are no statement events. */
    @Override
    public void addStatementEventListener(StatementEventListener listener) {
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
    }
}
