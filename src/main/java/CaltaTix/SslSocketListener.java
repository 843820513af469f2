package CaltaTix;

/**
 * What a PortFilter tells the socket it runs on.
 */
public interface SslSocketListener
{
    /**
     * Plaintext came in; returns the number of bytes taken.
     */
    int onPlaintext(byte[] data, int offset, int length) throws DriverException;

    /**
     * A TLS record came in (LogSSLPackets): its bytes, the length of its payload and its content type.
     */
    void onPacket(byte[] data, int offset, int count, int packetLength, int contentType) throws DriverException;

    /**
     * The id of the session the handshake set up.
     */
    void onSessionId(byte[] data);

    /**
     * The TLS connection failed.
     */
    void onFailure(DriverException error);

    /**
     * The handshake finished.
     */
    void onConnected();

    /**
     * The TLS connection ended; normal is false when it ended in an error.
     */
    void onDisconnected(boolean normal);

    /**
     * The filter is done with the connection: the socket closes it.
     */
    void onDone();
}
