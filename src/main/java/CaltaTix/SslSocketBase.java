package CaltaTix;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of a socket component over a connection its caller owns: the bytes it sends go to the runner (the
 * connection's OutputStream), the bytes the caller reads from the connection go in through receive.
 */
public abstract class SslSocketBase implements SslSocketListener
{
    /**
     * Held as Object and cast to OutputStream at each use; any other type fails with
     * ClassCastException in send or closeConnection.
     */
    private final Object runner;

    /**
     * The filter running on this socket, set when it starts.
     */
    PortFilter filter;

    protected SslSocketBase(Object runner)
    {
        this.runner = runner;
    }

    /**
     * Reads ("Name") or sets ("Name=Value") a setting; returns the value read, or "".
     */
    public String config(String setting) throws DriverException
    {
        // The accessor splits "Name" from "Name=Value". Subclasses answer their settings in
        // processSetting and pass others on to the base.
        return this.processSetting(new PropertyAccessor(setting));
    }

    /**
     * Hands the bytes read from the connection to the filter.
     */
    public void receive(byte[] data, int offset, int length)
    {
        // Fails until the filter is set, as close does.
        this.requireFilter().receive(data, offset, length);
    }

    /**
     * Ends the TLS connection (close_notify).
     */
    public void close()
    {
        this.requireFilter().close();
    }

    /**
     * Processes the settings of the base: there are none.
     */
    protected String processSetting(PropertyAccessor accessor) throws DriverException
    {
        // Every setting that reaches the base is unknown.
        throw new DriverException("Unknown configuration setting: " + accessor.getName());
    }

    /**
     * Writes bytes to the connection.
     */
    void send(byte[] data)
    {
        try
        {
            ((OutputStream)this.runner).write(data);
            ((OutputStream)this.runner).flush();
        }
        catch (IOException e)
        {
            // DriverException is unchecked here, since send declares no throws.
            throw new DriverException(e);
        }
    }

    /**
     * Closes the connection.
     */
    protected void closeConnection()
    {
        try
        {
            ((OutputStream)this.runner).close();
        }
        catch (IOException e)
        {
            throw new DriverException(e);
        }
    }

    private PortFilter requireFilter()
    {
        if (this.filter == null)
        {
            throw new DriverException("SSLPortFilter is not Initialized. Please call StartSSL first.");
        }
        return this.filter;
    }
}
