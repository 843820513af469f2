package CaltaTix;

/**
 * Receives the events SslOptions forwards.
 */
public interface SslListener
{
    /**
     * An error, with its code and message.
     */
    void onError(int code, String message);

    /**
     * Plaintext received.
     */
    void onData(byte[] data, int offset, int count);

    /**
     * A TLS record received (LogSSLPackets).
     */
    void onPacket(byte[] data, int offset, int count);

    /**
     * The TLS connection is up.
     */
    void onConnected();

    /**
     * The TLS connection ended.
     */
    void onDisconnected();

    /**
     * Client side: the server's certificate; set accept[0] to accept it.
     */
    void onServerCertificate(byte[] certificate, String serialNumber, String issuer, String subject, boolean[] accept);

    /**
     * Server side: the client's certificate; set accept[0] to accept it.
     */
    void onClientCertificate(byte[] certificate, String serialNumber, String issuer, String subject, boolean[] accept);

    /**
     * Server side: the host name the client asked for (SNI).
     */
    void onServerName(String host);
}
