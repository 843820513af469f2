package CaltaTix;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS over javax.net.ssl.SSLEngine for a socket whose connection its caller owns: the TLS bytes go out through
 * the socket, the bytes read from the connection come in through receive, the plaintext and the events go to the
 * socket (SslSocketListener) and to the events sink (SslEvents).
 * The signature algorithms, groups, key shares, AllowPlatformAES, AllowWeakDHKeys, PreferredDHGroupBits,
 * SSLIncludeCertChain, DebugEnabled, EnableRenegotiation and SSLSecurityFlags settings are taken and not used: the
 * JDK 17 SSLEngine takes no per-connection setting for them.
 */
public class PortFilter
{
    /**
     * Zero-length input for wraps that carry only handshake or close messages.
     */
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);
    /**
     * Protects only the in-memory PKCS12 built in createContext. setKeyEntry and factory.init must
     * use the same value.
     */
    private static final char[] PASSWORD = "key".toCharArray();

    private final boolean client;
    private boolean serverMode;
    private boolean reuseSession;
    private boolean logPackets;
    private String hostPattern = "*";
    private String alpn = "";
    private String caCertFilePaths = "";
    private String serverCaCerts = "";
    private String caCerts = "";
    private String hostName = "";
    private int bufferSize;
    private KeyStore store;
    private SslParams params = new SslParams();
    private SslEvents events;
    private SslSocketBase socket;
    private SSLContext context;
    private SSLEngine engine;
    /**
     * Kept in write mode between calls: position marks the end of bytes received but not yet
     * unwrapped.
     */
    private ByteBuffer incoming;
    private boolean connected;
    private boolean ended;

    /**
     * @param client whether the component is the client side.
     * @param securityFlags the SSLSecurityFlags setting: not used.
     */
    public PortFilter(boolean client, int securityFlags)
    {
        this.client = client;
    }

    /**
     * Where the events go.
     */
    public void setEvents(SslEvents events)
    {
        this.events = events;
    }

    /**
     * Server side even when the component is a client.
     */
    public void setServerMode(boolean serverMode)
    {
        this.serverMode = serverMode;
    }

    /**
     * Server side: the host names (SNI, * as wildcard) it answers to.
     */
    public void setHostPattern(String hostPattern)
    {
        this.hostPattern = hostPattern;
    }

    /**
     * The signature algorithms: not used.
     */
    public void setSignatureAlgorithms(String signatureAlgorithms)
    {
    }

    /**
     * The key exchange groups: not used.
     */
    public void setKeyExchangeGroups(String keyExchangeGroups)
    {
    }

    /**
     * The supported groups: not used.
     */
    public void setSupportedGroups(String supportedGroups)
    {
    }

    /**
     * The signature schemes: not used.
     */
    public void setSignatureSchemes(String signatureSchemes)
    {
    }

    /**
     * The key share groups: not used.
     */
    public void setKeyShareGroups(String keyShareGroups)
    {
    }

    /**
     * The least size of the buffer for incoming TLS bytes.
     */
    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    /**
     * A certificate to trust; one with a key is also this side's own certificate.
     */
    public void setTrustStore(KeyStore store)
    {
        this.store = store;
    }

    /**
     * AllowPlatformAES: not used.
     */
    public void setAllowPlatformAes(boolean allowPlatformAes)
    {
    }

    /**
     * AllowWeakDHKeys: not used.
     */
    public void setAllowWeakDhKeys(boolean allowWeakDhKeys)
    {
    }

    /**
     * Keeps the SSL context, and so its session cache, across starts.
     */
    public void setReuseSession(boolean reuseSession)
    {
        this.reuseSession = reuseSession;
    }

    /**
     * SSLIncludeCertChain: not used.
     */
    public void setIncludeCertChain(boolean includeCertChain)
    {
    }

    /**
     * Reports each TLS record received to the socket.
     */
    public void setLogPackets(boolean logPackets)
    {
        this.logPackets = logPackets;
    }

    /**
     * DebugEnabled: not used.
     */
    public void setDebugEnabled(boolean debug)
    {
    }

    /**
     * EnableRenegotiation: not used.
     */
    public void setEnableRenegotiation(boolean renegotiation)
    {
    }

    /**
     * PreferredDHGroupBits: not used.
     */
    public void setPreferredDhGroupBits(int dhGroupBits)
    {
    }

    /**
     * The application protocols offered (ALPN), comma separated.
     */
    public void setAlpn(String alpn)
    {
        this.alpn = alpn;
    }

    /**
     * PEM files of trusted CAs, ';' separated; missing ones are skipped.
     */
    public void setCaCertFilePaths(String caCertFilePaths)
    {
        this.caCertFilePaths = caCertFilePaths;
    }

    /**
     * PEM text of trusted CAs.
     */
    public void setServerCaCerts(String serverCaCerts)
    {
        this.serverCaCerts = serverCaCerts;
    }

    /**
     * Where the negotiated parameters go.
     */
    public void setParams(SslParams params)
    {
        this.params = params;
    }

    /**
     * PEM text of trusted CAs.
     */
    public void setCaCerts(String caCerts)
    {
        this.caCerts = caCerts;
    }

    /**
     * Client side: the server's host name (SNI); the engine then checks that the server's certificate names it,
     * after the accept callback.
     */
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    /**
     * The application protocol negotiated (ALPN), or "".
     */
    public String getNegotiatedAlpn()
    {
        // getApplicationProtocol is null before negotiation decides and "" when none was agreed;
        // both come out as "".
        return this.engine == null ? "" : StringUtil.orDefault(this.engine.getApplicationProtocol(), "");
    }

    /**
     * The parameters negotiated.
     */
    public Hashtable<String, Object> getParams()
    {
        // The live table: start clears it, and connected and check fill it.
        return this.params;
    }

    /**
     * Starts TLS on the socket: the client sends its hello, the server waits for one.
     */
    public void start(SslSocketBase socket)
    {
        this.socket = socket;
        socket.filter = this;
        this.connected = false;
        this.ended = false;
        // Drops the previous connection's values. events must be set before start, because check
        // always calls it.
        this.params.clear();
        try
        {
            // With reuseSession the first context stays, so its key managers keep the key from
            // that start. Trust is still read from the settings at each check.
            if (this.context == null || !this.reuseSession)
            {
                this.context = this.createContext();
            }
            // Port -1 gives no port. The host name serves SNI and the identity check.
            this.engine = StringUtil.isEmpty(this.hostName) ? this.context.createSSLEngine()
                : this.context.createSSLEngine(this.hostName, -1);
            // serverMode turns a client component into the TLS server.
            this.engine.setUseClientMode(this.client && !this.serverMode);
            SSLParameters parameters = this.engine.getSSLParameters();
            if (!StringUtil.isEmpty(this.alpn))
            {
                parameters.setApplicationProtocols(this.alpn.split(","));
            }
            if (!this.engine.getUseClientMode() && !StringUtil.isEmpty(this.hostPattern))
            {
                // Only * is a wildcard and the rest is quoted literally: "*.test" becomes
                // "\Q\E.*\Q.test\E", which matches "a.test".
                String regex = ("\\Q" + this.hostPattern + "\\E").replace("*", "\\E.*\\Q");
                parameters.setSNIMatchers(List.of(SNIHostName.createSNIMatcher(regex)));
            }
            if (this.engine.getUseClientMode() && !StringUtil.isEmpty(this.hostName))
            {
                // The engine compares the certificate's names with hostName after check accepts
                // the chain, so the accept callback cannot overrule a mismatch.
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
            }
            this.engine.setSSLParameters(parameters);
            int packetBufferSize = this.engine.getSession().getPacketBufferSize();
            // At least one full record must fit; bufferSize can only enlarge the buffer.
            this.incoming = ByteBuffer.allocate(Math.max(this.bufferSize, packetBufferSize));
            this.engine.beginHandshake();
            // A client's NEED_WRAP sends its hello now. A server's unwrap finds no bytes and
            // returns until receive supplies some.
            this.pump();
        }
        catch (Exception e)
        {
            // Errors end the connection through fail instead of reaching the caller.
            this.fail(e);
        }
    }

    /**
     * Sends a packet; the SSLEngine writes application data only, so the type is not used.
     */
    public void sendPacket(byte[] data, int offset, int length, int packetType)
    {
        this.sendBytes(data, offset, length);
    }

    /**
     * Encrypts and sends plaintext.
     */
    public void sendBytes(byte[] data, int offset, int length)
    {
        if (!this.connected || this.ended)
        {
            // Plaintext is refused before the handshake finishes and after the end.
            throw new DriverException("The SSL connection is not established.");
        }
        try
        {
            ByteBuffer plaintext = ByteBuffer.wrap(data, offset, length);
            SSLEngineResult result;
            do
            {
                // Each wrap makes at most one record. The loop stops when all is sent or a wrap
                // consumes nothing, such as after a close.
                result = this.wrap(plaintext);
            }
            while (plaintext.hasRemaining() && result.bytesConsumed() > 0);
        }
        catch (SSLException e)
        {
            throw new DriverException(e);
        }
    }

    /**
     * Takes bytes read from the connection.
     */
    void receive(byte[] data, int offset, int length)
    {
        if (this.ended)
        {
            // Bytes arriving after the end are dropped.
            return;
        }
        if (this.incoming.remaining() < length)
        {
            // Grows to exactly the held bytes plus the new ones. With 16000 held, 709 free and
            // 1000 arriving, the new buffer is 17000 bytes and holds the 16000.
            ByteBuffer bigger = ByteBuffer.allocate(this.incoming.position() + length);
            this.incoming.flip();
            // flip then put copies the unread bytes, and the new buffer is left in write mode.
            this.incoming = bigger.put(this.incoming);
        }
        this.incoming.put(data, offset, length);
        try
        {
            this.pump();
        }
        catch (Exception e)
        {
            this.fail(e);
        }
    }

    /**
     * Ends the TLS connection: sends close_notify.
     */
    void close()
    {
        if (this.ended)
        {
            return;
        }
        try
        {
            this.flushClose();
        }
        catch (SSLException e)
        {
            // the connection ends anyway
        }
        this.end(true);
    }

    private void pump() throws SSLException
    {
        while (!this.ended)
        {
            // Loops until a record is incomplete, a wrap cannot go on, or the connection ends.
            // NEED_UNWRAP, NOT_HANDSHAKING and FINISHED all unwrap.
            HandshakeStatus status = this.engine.getHandshakeStatus();
            if (status == HandshakeStatus.NEED_TASK)
            {
                Runnable task = this.engine.getDelegatedTask();
                while (task != null)
                {
                    // Delegated tasks run on the calling thread and block it until they are done.
                    task.run();
                    task = this.engine.getDelegatedTask();
                }
            }
            else if (status == HandshakeStatus.NEED_WRAP)
            {
                // A non-OK status such as CLOSED stops the loop.
                if (this.wrap(EMPTY).getStatus() != Status.OK)
                {
                    return;
                }
            }
            else if (!this.unwrap())
            {
                return;
            }
        }
    }

    private SSLEngineResult wrap(ByteBuffer plaintext) throws SSLException
    {
        // A new buffer is sized to hold one record.
        ByteBuffer packet = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
        SSLEngineResult result = this.engine.wrap(plaintext, packet);
        if (packet.position() > 0)
        {
            // Only the bytes produced are sent, as a copy sized to them.
            this.socket.send(Arrays.copyOf(packet.array(), packet.position()));
        }
        // The side sending the last handshake message sees FINISHED here; the other side sees it
        // in unwrap.
        if (result.getHandshakeStatus() == HandshakeStatus.FINISHED)
        {
            this.connected();
        }
        return result;
    }

    /**
     * Unwraps one record; returns whether to go on.
     */
    private boolean unwrap() throws SSLException
    {
        // Switches to read mode. start marks where this record's header begins.
        this.incoming.flip();
        int start = this.incoming.position();
        ByteBuffer plaintext = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
        SSLEngineResult result = this.engine.unwrap(this.incoming, plaintext);
        if (this.logPackets && result.bytesConsumed() > 0)
        {
            byte[] record = this.incoming.array();
            // TLS record header: byte 0 is the content type and bytes 3 and 4 the big-endian
            // payload length, so 0x01 0x2C gives 300.
            int payloadLength = (record[start + 3] & 255) << 8 | record[start + 4] & 255;
            this.socket.onPacket(record, start, result.bytesConsumed(), payloadLength, record[start]);
        }
        // Back to write mode, keeping any bytes of the next record.
        this.incoming.compact();
        if (result.getHandshakeStatus() == HandshakeStatus.FINISHED)
        {
            // Reported before the plaintext of the same record is delivered.
            this.connected();
        }
        if (plaintext.position() > 0)
        {
            this.socket.onPlaintext(plaintext.array(), 0, plaintext.position());
        }
        if (result.getStatus() == Status.CLOSED)
        {
            // The peer's close_notify: ours is sent and the connection ends normally.
            this.close();
            return false;
        }
        // BUFFER_UNDERFLOW (a partial record) stops until receive adds bytes. The loop goes on
        // while input is consumed or the handshake needs a task or a wrap.
        HandshakeStatus next = result.getHandshakeStatus();
        return result.getStatus() == Status.OK && (result.bytesConsumed() > 0 || next == HandshakeStatus.NEED_TASK
            || next == HandshakeStatus.NEED_WRAP);
    }

    private void flushClose() throws SSLException
    {
        this.engine.closeOutbound();
        // Stops once outbound is done or a wrap yields nothing, so it cannot spin.
        while (!this.engine.isOutboundDone() && this.wrap(EMPTY).bytesProduced() > 0)
        {
            // sends the alert or close_notify
        }
    }

    private void connected()
    {
        // Both wrap and unwrap can report FINISHED, but the values and callbacks run once.
        if (this.connected)
        {
            return;
        }
        this.connected = true;
        SSLSession session = this.engine.getSession();
        this.params.put("SSLNegotiatedProtocol", session.getProtocol());
        this.params.put("SSLNegotiatedCipher", session.getCipherSuite());
        if (!this.engine.getUseClientMode() && session instanceof ExtendedSSLSession)
        {
            for (SNIServerName name : ((ExtendedSSLSession)session).getRequestedServerNames())
            {
                // Server side only: each SNI name the client sent, read as ASCII.
                this.events.onServerName(new String(name.getEncoded(), StandardCharsets.US_ASCII));
            }
        }
        this.socket.onSessionId(session.getId());
        this.socket.onConnected();
    }

    private void fail(Exception error)
    {
        if (this.ended)
        {
            return;
        }
        try
        {
            // Tries to send an alert to the peer before ending.
            this.flushClose();
        }
        catch (Exception e)
        {
            // the alert could not be sent
        }
        // A DriverException is passed as it is; anything else is wrapped.
        this.socket.onFailure(error instanceof DriverException ? (DriverException)error : new DriverException(error));
        this.end(false);
    }

    private void end(boolean normal)
    {
        // Set before the callbacks, so a close or fail made from inside them returns at once.
        this.ended = true;
        this.socket.onDone();
        this.socket.onDisconnected(normal);
    }

    private SSLContext createContext() throws Exception
    {
        KeyManager[] keyManagers = null;
        // Key managers exist only when the store holds a private key; a certificate alone is only
        // trusted.
        if (this.store != null && this.store.getKey() != null)
        {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            // A chain of one: only this certificate is presented.
            Certificate[] chain = { this.store.getCertificate() };
            keyStore.setKeyEntry("key", this.store.getKey(), PASSWORD, chain);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, PASSWORD);
            keyManagers = factory.getKeyManagers();
        }
        // A null SecureRandom makes init use the default source.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, new TrustManager[] { new X509TrustManager()
        {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                PortFilter.this.check(chain, authType, false);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                PortFilter.this.check(chain, authType, true);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                // Empty, so no issuer list is advertised to the peer.
                return new X509Certificate[0];
            }
        } }, null);
        return sslContext;
    }

    /**
     * The peer's certificate check: the trust check's verdict goes to the accept callback, which decides.
     */
    private void check(X509Certificate[] chain, String authType, boolean server) throws CertificateException
    {
        // Recorded even when the certificate is then refused.
        this.params.put("SSLNegotiatedKeyExchange", authType);
        // An array, so the callback can overturn the trust verdict either way.
        boolean[] accept = { this.trusted(chain, authType, server) };
        X509Certificate peer = chain[0];
        // The serial number as lower-case hex: 255 gives "ff".
        this.events.onPeerCertificate(peer.getEncoded(), peer.getSerialNumber().toString(16),
                                      peer.getIssuerX500Principal().getName(), peer.getSubjectX500Principal().getName(),
                                      accept);
        if (!accept[0])
        {
            // Throwing aborts the handshake, and fail then ends the connection.
            throw new CertificateException("The certificate was refused.");
        }
    }

    /**
     * Whether the chain leads to the trusted certificate, a CA of the CA files or of the PEM settings.
     */
    private boolean trusted(X509Certificate[] chain, String authType, boolean server)
    {
        try
        {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<Certificate> authorities = new ArrayList<>();
            // The own certificate is a trust anchor too, with or without a key.
            if (this.store != null)
            {
                authorities.add(this.store.getCertificate());
            }
            for (String path : StringUtil.split(this.caCertFilePaths, ';'))
            {
                // Empty entries and paths that are not files are skipped.
                if (!path.isEmpty() && new File(path).isFile())
                {
                    try (InputStream file = new FileInputStream(path))
                    {
                        authorities.addAll(factory.generateCertificates(file));
                    }
                }
            }
            for (String pem : new String[] { this.serverCaCerts, this.caCerts })
            {
                if (!StringUtil.isEmpty(pem))
                {
                    // ISO-8859-1 maps each char to one byte, so PEM text passes through unchanged.
                    authorities.addAll(factory.generateCertificates(
                        new ByteArrayInputStream(pem.getBytes(StandardCharsets.ISO_8859_1))));
                }
            }
            // Built afresh at each check, so changed settings apply to the next handshake.
            java.security.KeyStore trustStore = java.security.KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            for (int i = 0; i < authorities.size(); i++)
            {
                // Index-based aliases keep the entries distinct.
                trustStore.setCertificateEntry("ca" + i, authorities.get(i));
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX");
            trustManagerFactory.init(trustStore);
            X509TrustManager trustManager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
            if (server)
            {
                trustManager.checkServerTrusted(chain, authType);
            }
            else
            {
                trustManager.checkClientTrusted(chain, authType);
            }
            return true;
        }
        catch (Exception e)
        {
            // Any failure, such as an unreadable file, bad PEM, no authorities or a broken chain,
            // gives false. The callback can still accept.
            return false;
        }
    }
}
