package CaltaTix;

/**
 * Receives the events SslOptions forwards.
 */
public interface SslListener
{
    /**
     * An error, with its code and message.
     */
    void a(int code, String message);

    /**
     * Plaintext received.
     */
    void a(byte[] data, int offset, int count);

    /**
     * A TLS record received (LogSSLPackets).
     */
    void b(byte[] data, int offset, int count);

    /**
     * The TLS connection is up.
     */
    void a();

    /**
     * The TLS connection ended.
     */
    void b();

    /**
     * Client side: the server's certificate; set accept[0] to accept it.
     */
    void a(byte[] certificate, String serialNumber, String issuer, String subject, boolean[] accept);

    /**
     * Server side: the client's certificate; set accept[0] to accept it.
     */
    void b(byte[] certificate, String serialNumber, String issuer, String subject, boolean[] accept);

    /**
     * Server side: the host name the client asked for (SNI).
     */
    void b_(String host);
}
