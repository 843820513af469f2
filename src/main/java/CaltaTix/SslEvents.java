package CaltaTix;

/**
 * The events a PortFilter raises to the component that configured it.
 */
public interface SslEvents
{
    /**
     * An error, with its code and message.
     */
    void onError(int code, String message);

    /**
     * The peer's certificate (DER) is to be checked: accept[0] comes in as the verdict of the trust check
     * and goes out as the decision.
     */
    void onPeerCertificate(byte[] certificate, String serialNumber, String issuer, String subject, boolean[] accept);

    /**
     * On the server side, the host name the client asked for (SNI).
     */
    void onServerName(String host);
}
