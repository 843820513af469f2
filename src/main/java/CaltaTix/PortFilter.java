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
 * SSLIncludeCertChain, DebugEnabled, EnableRenegotiation and SSLSecurityFlags settings are kept: the JDK 17
 * SSLEngine takes no per-connection setting for them.
 */
public class PortFilter
{
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);
    private static final char[] PASSWORD = "key".toCharArray();

    private final boolean client;
    private final int securityFlags;
    private boolean serverMode, allowPlatformAes, allowWeakDhKeys, reuseSession, includeCertChain, logPackets,
        debug, renegotiation;
    private String hostPattern = "*", signatureAlgorithms, keyExchangeGroups, supportedGroups, signatureSchemes,
        keyShareGroups, alpn = "", caCertFilePaths = "", serverCaCerts = "", caCerts = "", hostName = "";
    private int bufferSize, dhGroupBits;
    private KeyStore store;
    private SslParams params = new SslParams();
    private SslEvents events;
    private SslSocketBase socket;
    private SSLContext context;
    private SSLEngine engine;
    private ByteBuffer in;
    private boolean connected, ended;

    public PortFilter(boolean client, int securityFlags)
    {
        this.client = client;
        this.securityFlags = securityFlags;
    }

    /** Where the events go. */
    public void b(SslEvents events) { this.events = events; }
    /** Server side even when the component is a client. */
    public void b(boolean serverMode) { this.serverMode = serverMode; }
    /** Server side: the host names (SNI, * as wildcard) it answers to. */
    public void l(String hostPattern) { this.hostPattern = hostPattern; }
    public void c(String signatureAlgorithms) { this.signatureAlgorithms = signatureAlgorithms; }
    public void b(String keyExchangeGroups) { this.keyExchangeGroups = keyExchangeGroups; }
    public void f(String supportedGroups) { this.supportedGroups = supportedGroups; }
    public void d(String signatureSchemes) { this.signatureSchemes = signatureSchemes; }
    public void e(String keyShareGroups) { this.keyShareGroups = keyShareGroups; }
    /** The least size of the buffer for incoming TLS bytes. */
    public void a(int bufferSize) { this.bufferSize = bufferSize; }
    /** A certificate to trust; one with a key is also this side's own certificate. */
    public void a(KeyStore store) { this.store = store; }
    public void c(boolean allowPlatformAes) { this.allowPlatformAes = allowPlatformAes; }
    public void e(boolean allowWeakDhKeys) { this.allowWeakDhKeys = allowWeakDhKeys; }
    /** Keeps the SSL context, and so its session cache, across starts. */
    public void f(boolean reuseSession) { this.reuseSession = reuseSession; }
    public void g(boolean includeCertChain) { this.includeCertChain = includeCertChain; }
    /** Reports each TLS record received to the socket. */
    public void d(boolean logPackets) { this.logPackets = logPackets; }
    public void a(boolean debug) { this.debug = debug; }
    public void h(boolean renegotiation) { this.renegotiation = renegotiation; }
    public void b(int dhGroupBits) { this.dhGroupBits = dhGroupBits; }
    /** The application protocols offered (ALPN), comma separated. */
    public void i(String alpn) { this.alpn = alpn; }
    /** PEM files of trusted CAs, ';' separated; missing ones are skipped. */
    public void j(String caCertFilePaths) { this.caCertFilePaths = caCertFilePaths; }
    /** PEM text of trusted CAs. */
    public void h(String serverCaCerts) { this.serverCaCerts = serverCaCerts; }
    /** Where the negotiated parameters go. */
    public void a(SslParams params) { this.params = params; }
    /** PEM text of trusted CAs. */
    public void g(String caCerts) { this.caCerts = caCerts; }
    /** Client side: the server's host name (SNI). */
    public void k(String hostName) { this.hostName = hostName; }

    /**
     * The application protocol negotiated (ALPN), or "".
     */
    public String c()
    {
        return this.engine == null ? "" : StringUtil.orDefault(this.engine.getApplicationProtocol(), "");
    }

    /**
     * The parameters negotiated.
     */
    public Hashtable<String, Object> m()
    {
        return this.params;
    }

    /**
     * Starts TLS on the socket: the client sends its hello, the server waits for one.
     */
    public void a(SslSocketBase socket)
    {
        this.socket = socket;
        socket.filter = this;
        this.connected = false;
        this.ended = false;
        this.params.clear();
        try
        {
            if (this.context == null || !this.reuseSession)
            {
                this.context = this.createContext();
            }
            this.engine = StringUtil.isEmpty(this.hostName) ? this.context.createSSLEngine()
                : this.context.createSSLEngine(this.hostName, -1);
            this.engine.setUseClientMode(this.client && !this.serverMode);
            SSLParameters parameters = this.engine.getSSLParameters();
            if (!StringUtil.isEmpty(this.alpn))
            {
                parameters.setApplicationProtocols(this.alpn.split(","));
            }
            if (!this.engine.getUseClientMode() && !StringUtil.isEmpty(this.hostPattern))
            {
                String regex = ("\\Q" + this.hostPattern + "\\E").replace("*", "\\E.*\\Q");
                parameters.setSNIMatchers(List.of(SNIHostName.createSNIMatcher(regex)));
            }
            this.engine.setSSLParameters(parameters);
            this.in = ByteBuffer.allocate(Math.max(this.bufferSize, this.engine.getSession().getPacketBufferSize()));
            this.engine.beginHandshake();
            this.pump();
        }
        catch (Exception e)
        {
            this.fail(e);
        }
    }

    /**
     * Sends a packet; the SSLEngine writes application data only, so the type is not used.
     */
    public void a(byte[] data, int offset, int length, int packetType)
    {
        this.a(data, offset, length);
    }

    /**
     * Encrypts and sends plaintext.
     */
    public void a(byte[] data, int offset, int length)
    {
        if (!this.connected || this.ended)
        {
            throw new DriverException("The SSL connection is not established.");
        }
        try
        {
            ByteBuffer src = ByteBuffer.wrap(data, offset, length);
            SSLEngineResult result;
            do
            {
                result = this.wrap(src);
            }
            while (src.hasRemaining() && result.bytesConsumed() > 0);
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
            return;
        }
        if (this.in.remaining() < length)
        {
            ByteBuffer bigger = ByteBuffer.allocate(this.in.position() + length);
            this.in.flip();
            this.in = bigger.put(this.in);
        }
        this.in.put(data, offset, length);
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
            HandshakeStatus status = this.engine.getHandshakeStatus();
            if (status == HandshakeStatus.NEED_TASK)
            {
                for (Runnable task; (task = this.engine.getDelegatedTask()) != null; )
                {
                    task.run();
                }
            }
            else if (status == HandshakeStatus.NEED_WRAP)
            {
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

    private SSLEngineResult wrap(ByteBuffer src) throws SSLException
    {
        ByteBuffer out = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
        SSLEngineResult result = this.engine.wrap(src, out);
        if (out.position() > 0)
        {
            this.socket.send(Arrays.copyOf(out.array(), out.position()));
        }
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
        this.in.flip();
        int start = this.in.position();
        ByteBuffer out = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
        SSLEngineResult result = this.engine.unwrap(this.in, out);
        if (this.logPackets && result.bytesConsumed() > 0)
        {
            byte[] b = this.in.array();
            this.socket.a(b, start, result.bytesConsumed(), (b[start + 3] & 255) << 8 | b[start + 4] & 255, b[start]);
        }
        this.in.compact();
        if (result.getHandshakeStatus() == HandshakeStatus.FINISHED)
        {
            this.connected();
        }
        if (out.position() > 0)
        {
            this.socket.b(out.array(), 0, out.position());
        }
        if (result.getStatus() == Status.CLOSED)
        {
            this.close();
            return false;
        }
        HandshakeStatus next = result.getHandshakeStatus();
        return result.getStatus() == Status.OK && (result.bytesConsumed() > 0 || next == HandshakeStatus.NEED_TASK
            || next == HandshakeStatus.NEED_WRAP);
    }

    private void flushClose() throws SSLException
    {
        this.engine.closeOutbound();
        while (!this.engine.isOutboundDone() && this.wrap(EMPTY).bytesProduced() > 0)
        {
            // sends the alert or close_notify
        }
    }

    private void connected()
    {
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
                this.events.b_(new String(name.getEncoded(), StandardCharsets.US_ASCII));
            }
        }
        this.socket.d(session.getId());
        this.socket.F();
    }

    private void fail(Exception error)
    {
        if (this.ended)
        {
            return;
        }
        try
        {
            this.flushClose();
        }
        catch (Exception e)
        {
            // the alert could not be sent
        }
        this.socket.d(error instanceof DriverException ? (DriverException)error : new DriverException(error));
        this.end(false);
    }

    private void end(boolean normal)
    {
        this.ended = true;
        this.socket.G();
        this.socket.n(normal);
    }

    private SSLContext createContext() throws Exception
    {
        KeyManager[] keys = null;
        if (this.store != null && this.store.getKey() != null)
        {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("key", this.store.getKey(), PASSWORD, new Certificate[] { this.store.getCertificate() });
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(ks, PASSWORD);
            keys = factory.getKeyManagers();
        }
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys, new TrustManager[] { new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                PortFilter.this.check(chain, authType, false);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                PortFilter.this.check(chain, authType, true);
            }

            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        } }, null);
        return ssl;
    }

    /**
     * The peer's certificate check: the trust check's verdict goes to the accept callback, which decides.
     */
    private void check(X509Certificate[] chain, String authType, boolean server) throws CertificateException
    {
        this.params.put("SSLNegotiatedKeyExchange", authType);
        boolean[] accept = { this.trusted(chain, authType, server) };
        X509Certificate peer = chain[0];
        this.events.a(peer.getEncoded(), peer.getSerialNumber().toString(16), peer.getIssuerX500Principal().getName(),
                      peer.getSubjectX500Principal().getName(), accept);
        if (!accept[0])
        {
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
            List<Certificate> cas = new ArrayList<>();
            if (this.store != null)
            {
                cas.add(this.store.getCertificate());
            }
            for (String path : StringUtil.split(this.caCertFilePaths, ';'))
            {
                if (!path.isEmpty() && new File(path).isFile())
                {
                    try (InputStream file = new FileInputStream(path))
                    {
                        cas.addAll(factory.generateCertificates(file));
                    }
                }
            }
            for (String pem : new String[] { this.serverCaCerts, this.caCerts })
            {
                if (!StringUtil.isEmpty(pem))
                {
                    cas.addAll(factory.generateCertificates(
                        new ByteArrayInputStream(pem.getBytes(StandardCharsets.ISO_8859_1))));
                }
            }
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            for (int i = 0; i < cas.size(); i++)
            {
                ks.setCertificateEntry("ca" + i, cas.get(i));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(ks);
            X509TrustManager tm = (X509TrustManager)tmf.getTrustManagers()[0];
            if (server)
            {
                tm.checkServerTrusted(chain, authType);
            }
            else
            {
                tm.checkClientTrusted(chain, authType);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
