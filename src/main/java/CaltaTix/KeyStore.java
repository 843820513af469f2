package CaltaTix;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate and, for the side that presents it, its private key.
 */
public class KeyStore
{
    private final byte[] certificate;
    private final PrivateKey key;

    /**
     * @param certificate the certificate, DER encoded.
     * @param key its private key, or null when the certificate is only trusted.
     */
    public KeyStore(byte[] certificate, PrivateKey key)
    {
        // The array is stored as given, not copied, so later changes to it show in getEncoded and
        // getCertificate.
        this.certificate = certificate;
        this.key = key;
    }

    /**
     * The certificate, DER encoded.
     */
    public byte[] getEncoded()
    {
        // This is the stored array itself, so callers must not modify it.
        return this.certificate;
    }

    public PrivateKey getKey()
    {
        return this.key;
    }

    public X509Certificate getCertificate()
    {
        try
        {
            // Parsed anew on each call, giving a fresh object. A malformed encoding raises
            // DriverException.
            return (X509Certificate)CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(this.certificate));
        }
        catch (CertificateException e)
        {
            throw new DriverException(e);
        }
    }
}
