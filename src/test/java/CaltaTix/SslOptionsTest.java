/*
 * Tests SslOptions by running a client and a server in one thread, each End writing its outgoing
 * bytes into an in-memory buffer. pump hands each buffer to the other end's receive until both
 * buffers are empty. The constructor makes an EC key pair and a self-signed certificate with
 * Bouncy Castle, gives them to the server through a KeyStore, and starts the server; each test
 * then sets up and starts the client and pumps. The listener callbacks record events, received
 * text and the offered certificate so the tests can compare them afterwards.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.jupiter.api.Test;

class SslOptionsTest
{
    /** One end of the connection: its listener, and the bytes it sent. */
    static class End implements SslListener
    {
        /**
         * Receives every byte SslOptions writes for this end; pump reads and resets it, so a
         * non-empty buffer means data still in flight.
         */
        final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        final List<String> events = new ArrayList<>();
        final StringBuilder data = new StringBuilder();
        /**
         * Field initializers run in declaration order, so wire is already set when SslOptions is
         * built with it.
         */
        final SslOptions ssl = new SslOptions(this, this.wire);
        /**
         * Copied into accept[0] by onServerCertificate; it is false by default, which is why
         * refusedCertificateEndsInError never sets it.
         */
        boolean accept;
        byte[] certificate;

        End(boolean client, KeyStore store)
        {
            this.ssl.setClient(client);
            this.ssl.setTrustStore(store);
        }

        public void onError(int code, String message) { this.events.add("error"); }
        public void onData(byte[] data, int offset, int count) { this.data.append(new String(data, offset, count, StandardCharsets.UTF_8)); }
        public void onPacket(byte[] data, int offset, int count) { }
        public void onConnected() { this.events.add("connected"); }
        public void onDisconnected() { this.events.add("disconnected"); }
        /**
         * Keeps the offered certificate and answers with the accept flag through the one-element
         * array, the only way this callback hands back a decision.
         */
        public void onServerCertificate(byte[] certificate, String serial, String issuer, String subject, boolean[] accept)
        {
            this.certificate = certificate;
            accept[0] = this.accept;
        }
        public void onClientCertificate(byte[] certificate, String serial, String issuer, String subject, boolean[] accept) { }
        public void onServerName(String host) { }

        void send(String text)
        {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            this.ssl.sendBytes(bytes, 0, bytes.length);
        }
    }

    private final KeyPair key;
    private final byte[] cert;
    private final End server;
    /**
     * Has no trust store, unlike the server, which holds the certificate and its private key.
     */
    private final End client = new End(true, null);

    SslOptionsTest() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        this.key = generator.generateKeyPair();
        this.cert = selfSigned(this.key);
        this.server = new End(false, new KeyStore(this.cert, this.key.getPrivate()));
        // Only the server is started here; each test starts the client itself, after setting
        // accept and the host name.
        this.server.ssl.start();
    }

    @Test
    void passesHelloEachWay()
    {
        this.client.accept = true;
        // Matches the CN=localhost subject that selfSigned writes, where
        // certificateForAnotherHostEndsInError uses a different name.
        this.client.ssl.config("HostName=localhost");
        this.client.ssl.start();
        pump();
        assertArrayEquals(this.cert, this.client.certificate);
        // Both ends send before pumping, so the two messages cross in the same pump loop.
        this.client.send("hello");
        this.server.send("hello");
        pump();
        assertEquals("hello", this.server.data.toString());
        assertEquals("hello", this.client.data.toString());
        // Closing only the client must still end in disconnected on both ends once the close bytes
        // reach the server.
        this.client.ssl.close();
        pump();
        assertEquals(List.of("connected", "disconnected"), this.client.events);
        assertEquals(List.of("connected", "disconnected"), this.server.events);
    }

    @Test
    void refusedCertificateEndsInError()
    {
        this.client.ssl.start();
        pump();
        assertArrayEquals(this.cert, this.client.certificate);
        // With accept left false the client still receives the certificate, and then both ends
        // report an error before disconnecting.
        assertEquals(List.of("error", "disconnected"), this.client.events);
        assertEquals(List.of("error", "disconnected"), this.server.events);
    }

    @Test
    void certificateForAnotherHostEndsInError()
    {
        this.client.accept = true;
        this.client.ssl.config("HostName=impostor.example");
        this.client.ssl.start();
        pump();
        assertEquals(List.of("error", "disconnected"), this.client.events);
    }

    /** Moves what each end sent to the other until both are quiet. */
    private void pump()
    {
        // Loops until neither buffer holds bytes; a reply written during receive lands in the
        // other end's buffer and keeps the loop going.
        while (this.client.wire.size() + this.server.wire.size() > 0)
        {
            move(this.client, this.server);
            move(this.server, this.client);
        }
    }

    private static void move(End from, End to)
    {
        byte[] bytes = from.wire.toByteArray();
        // Reset right after copying, so the same bytes are never delivered twice.
        from.wire.reset();
        if (bytes.length > 0)
        {
            to.ssl.receive(bytes, 0, bytes.length);
        }
    }

    /**
     * Builds a DER-encoded X.509 v3 certificate whose issuer and subject are both CN=localhost,
     * valid from a minute ago to an hour ahead, signed with its own private key using ECDSA with
     * SHA-256.
     */
    private static byte[] selfSigned(KeyPair key) throws Exception
    {
        X500Name name = new X500Name("CN=localhost");
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(7));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 3600000)));
        // The algorithm named inside the signed body must be the same one placed beside the
        // signature below.
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key.getPrivate());
        signer.update(body.getEncoded("DER"));
        // A certificate is the sequence of the to-be-signed body, the signature algorithm and the
        // signature as a bit string.
        ASN1Encodable[] parts = { body, algorithm, new DERBitString(signer.sign()) };
        return new DERSequence(parts).getEncoded("DER");
    }
}
