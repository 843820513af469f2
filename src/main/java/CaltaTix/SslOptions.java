/*
 * Collects SSL settings in fields, then on start() copies them into a PortFilter that it creates
 * once and keeps, and relays that filter's callbacks to an SslListener taken from the owner
 * object. Settings can be changed through the setters, or by name through processSetting, which
 * hands names it does not handle to the superclass. Changes reach the filter only when start()
 * runs again. sendPacket and sendBytes need start() to have run first, and every forwarded event
 * is dropped when the owner is not an SslListener.
 */
package CaltaTix;

import java.util.Hashtable;

/**
 * Configures an SSL port filter and forwards its events to a listener.
 */
public class SslOptions extends SslSocketBase implements SslEvents, SslSocketListener
{
    /**
     * The SSL port filter.
     */
    private PortFilter portFilter;

    /**
     * Selects the client side behaviour.
     */
    private boolean client;

    /**
     * The server mode setting.
     */
    private boolean serverMode;

    /**
     * The host pattern setting.
     */
    private String hostPattern;

    /**
     * The signature algorithms setting.
     */
    private String signatureAlgorithms;

    /**
     * The key exchange groups setting.
     */
    private String keyExchangeGroups;

    /**
     * The supported groups setting.
     */
    private String supportedGroups;

    /**
     * The signature schemes setting.
     */
    private String signatureSchemes;

    /**
     * The key share groups setting.
     */
    private String keyShareGroups;

    /**
     * The buffer size setting.
     */
    private int bufferSize;

    /**
     * The trust store object.
     */
    private KeyStore trustStore;

    /**
     * A certificate that is accepted when the peer presents it.
     */
    private KeyStore peerCertificate;

    /*
    * Set while a peer is connected.
    */
    private boolean peerConnected;

    /**
     * The listener that receives the forwarded events.
     */
    private SslListener listener;
    
    /**
     * Value of the AllowPlatformAES property.
     */
    private boolean allowPlatformAes = true;
    
    /**
     * Value of the AllowWeakDHKeys property.
     */
    private boolean allowWeakDhKeys = false;
    
    /**
     * Value of the ReuseSSLSession property.
     */
    private boolean reuseSslSession = false;
    
    /**
     * Value of the SSLIncludeCertChain property.
     */
    private boolean sslIncludeCertChain = false;
    
    /**
     * Value of the LogSSLPackets property.
     */
    private boolean logSslPackets = false;
    
    /**
     * Value of the DebugEnabled property.
     */
    private boolean debugEnabled = false;
    
    /**
     * Value of the EnableRenegotiation property.
     */
    private boolean enableRenegotiation = true;
    
    /**
     * Value of the PreferredDHGroupBits property.
     */
    private int preferredDhGroupBits = 2048;
    
    /**
     * Value of the SSLSecurityFlags property.
     */
    private int sslSecurityFlags = 0;

    /**
    * Value of the ALPNExtension property.
    */
    private String alpnExtension = "";
 
    /**
     * Value of the CACertFilePaths property.
     */
    private String caCertFilePaths = "/etc/ssl/ca-bundle.pem;/etc/pki/tls/certs/ca-bundle.crt;"
                                   + "/etc/ssl/certs/ca-certificates.crt;/etc/pki/tls/cacert.pem";

    /**
     * Value of the SSLServerCACerts property.
     */
    private String sslServerCaCerts = "";
    
    /**
     * Created once in the constructor and passed to the filter's setParams on each start(), so the
     * filter always gets this same object.
     */
    private SslParams handshakeParams;
    /**
     * Set through the SSLCACerts setting and passed to the filter's setCaCerts on start().
     */
    private String sslCaCerts = "";
    /**
     * Set through the HostName setting and passed to the filter's setHostName on start().
     */
    private String hostName = "";
    
    /**
     * The runner goes to the base class; the owner becomes the listener only if it implements
     * SslListener, otherwise the null checks in each forwarding method drop every event.
     */
    public SslOptions(Object owner, Object runner)
    {
        super(runner);
        this.handshakeParams = new SslParams();
        if (owner instanceof SslListener)
        {
            this.listener = (SslListener)owner;
        }
        // Runs last, so the defaults are in place before any setter or start() call.
        this.resetDefaults();
    }

    /**
     * The client flag is passed to the PortFilter constructor, so once the filter exists a change
     * here no longer reaches it; it still chooses which certificate callback onPeerCertificate
     * calls.
     */
    public void setClient(boolean client)
    {
        this.client = client;
    }

    /**
     * Like the other setters, this only stores the value; the filter sees it at the next start().
     */
    public void setServerMode(boolean serverMode)
    {
        this.serverMode = serverMode;
    }

    public void setHostPattern(String hostPattern)
    {
        this.hostPattern = hostPattern;
    }

    public void setSignatureAlgorithms(String signatureAlgorithms)
    {
        this.signatureAlgorithms = signatureAlgorithms;
    }

    public void setKeyExchangeGroups(String keyExchangeGroups)
    {
        this.keyExchangeGroups = keyExchangeGroups;
    }

    public void setSupportedGroups(String supportedGroups)
    {
        this.supportedGroups = supportedGroups;
    }

    public void setSignatureSchemes(String signatureSchemes)
    {
        this.signatureSchemes = signatureSchemes;
    }

    public void setKeyShareGroups(String keyShareGroups)
    {
        this.keyShareGroups = keyShareGroups;
    }

    /**
     * Stored as given and applied through setBufferSize on start(); resetDefaults sets 65535.
     */
    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    /**
     * A null store, which is the reset default, is passed on to the filter as null.
     */
    public void setTrustStore(KeyStore trustStore)
    {
        this.trustStore = trustStore;
    }

    /**
     * Resets the fields that the public setters change, plus the peer certificate and the
     * connection flag; the named properties handled in processSetting, such as AllowPlatformAES or
     * ALPNExtension, keep their current values.
     */
    public void resetDefaults()
    {
        this.client = true;
        this.serverMode = false;
        this.hostPattern = "*";
        // Algorithm, group and scheme lists are comma-separated names handed to the filter as
        // single strings, with no parsing here.
        this.signatureAlgorithms = "sha512-ecdsa,sha512-rsa,sha512-dsa,sha384-ecdsa,sha384-rsa,sha384-dsa,sha256-ecdsa,"
                                 + "sha256-rsa,sha256-dsa,sha224-ecdsa,sha224-rsa,sha224-dsa,sha1-ecdsa,sha1-rsa,sha1-dsa";
        this.keyExchangeGroups = "ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1";
        this.supportedGroups = "ecdhe_x25519,ecdhe_secp256r1,ecdhe_secp384r1,ffdhe_2048,ffdhe_3072";
        this.signatureSchemes = "rsa_pss_sha256,rsa_pss_sha384,rsa_pss_sha512,rsa_pkcs1_sha256,rsa_pkcs1_sha384,"
                               + "rsa_pkcs1_sha512,ecdsa_secp256r1_sha256,ecdsa_secp384r1_sha384,ecdsa_secp521r1_sha512,"
                               + "ed25519,ed448";
        this.keyShareGroups = "ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,ffdhe_2048,"
                               + "ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192,x25519_mlkem_768,secp256r1_mlkem_768,"
                               + "secp384r1_mlkem_1024,mlkem_512,mlkem_768,mlkem_1024";        
        this.bufferSize = 65535;
        // Cleared so that a reset object starts out as not connected.
        this.peerConnected = false;
        this.trustStore = null;
        this.peerCertificate = null;
    }

    /**
     * Settings are copied into the filter before it starts; calling start() again reuses the
     * existing filter and copies the settings again.
     */
    public void start()
    {
        this.initPortFilter();
        this.portFilter.start(this);
    }
    
    public void sendPacket(final byte[] data, final int dataOffset, final int dataLength, final int packetType)
    {
        // Throws DriverException if start() has not created the filter yet.
        this.requireInitialized();
        this.portFilter.sendPacket(data, dataOffset, dataLength, packetType);
    }

    public void sendBytes(final byte[] data, final int dataOffset, final int dataLength)
    {
        // Same precondition as sendPacket: start() must have run first.
        this.requireInitialized();
        this.portFilter.sendBytes(data, dataOffset, dataLength);
    }

    /**
     * Processes the SSL specific properties.
     *
     * @param accessor contains the property metadata.
     * @return String value of the property if it is a get,
     *    otherwise an empty string.
     * @throws DriverException if any property error occurs.
     */
    @Override
    protected String processSetting(final PropertyAccessor accessor)
        throws DriverException
    {
        // Stays empty for each write handled here, so the caller gets an empty string back.
        String result = "";

        if (accessor.hasName("AllowPlatformAES"))
        {
            if (accessor.isRead())
            {
                // Reads render booleans as "true" or "false" and ints in decimal.
                result = "" + this.allowPlatformAes;
            }
            else
            {
                // Stored only; it reaches the filter through setAllowPlatformAes on the next
                // start().
                this.allowPlatformAes = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("AllowWeakDHKeys"))
        {
            if (accessor.isRead())
            {
                result = "" + this.allowWeakDhKeys;
            }
            else
            {
                this.allowWeakDhKeys = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("ReuseSSLSession"))
        {
            if (accessor.isRead())
            {
                result = "" + this.reuseSslSession;
            }
            else
            {
                this.reuseSslSession = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("SSLIncludeCertChain"))
        {
            if (accessor.isRead())
            {
                result = "" + this.sslIncludeCertChain;
            }
            else
            {
                this.sslIncludeCertChain = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("LogSSLPackets"))
        {
            if (accessor.isRead())
            {
                result = "" + this.logSslPackets;
            }
            else
            {
                this.logSslPackets = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("DebugEnabled"))
        {
            if (accessor.isRead())
            {
                result = "" + this.debugEnabled;
            }
            else
            {
                this.debugEnabled = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("EnableRenegotiation"))
        {
            if (accessor.isRead())
            {
                result = "" + this.enableRenegotiation;
            }
            else
            {
                this.enableRenegotiation = accessor.getBooleanValue();
            }
        }
        else if (accessor.hasName("PreferredDHGroupBits"))
        {
            if (accessor.isRead())
            {
                // With no earlier write, this reads back the field default, "2048".
                result = "" + this.preferredDhGroupBits;
            }
            else
            {
                this.preferredDhGroupBits = accessor.getIntValue();
            }
        }
        else if (accessor.hasName("SSLSecurityFlags"))
        {
            if (accessor.isRead())
            {
                result = "" + this.sslSecurityFlags;
            }
            else
            {
                // The flags are used only when the filter is constructed, so a change after the
                // first start() does not reach the existing filter.
                this.sslSecurityFlags = accessor.getIntValue();
            }
        }
        else if (accessor.hasName("ALPNExtension"))
        { 
            if (accessor.isRead())
            {
                // Holds the value to offer; the negotiated value is read through
                // RecvALPNExtension.
                result = this.alpnExtension;
            }
            else
            {
                this.alpnExtension = accessor.getValue();
            }
        }       
        else if (accessor.hasName("RecvALPNExtension") && accessor.isRead())
        {
            // Only reads get here; a write of RecvALPNExtension matches no branch and goes to the
            // superclass. Before start() there is no filter, and the result is empty.
            if (this.portFilter != null)
            {
                result = portFilter.getNegotiatedAlpn();
            }
            else
            {
                result = "";
            }
        }           
        else if (accessor.hasName("CACertFilePaths"))
        {
            if (accessor.isRead())
            {
                result = this.caCertFilePaths;
            }
            else
            {
                // Replaces the whole semicolon-separated path list; the default lists four file
                // paths.
                this.caCertFilePaths = accessor.getValue();
            }
        }
        else if (accessor.hasName("SSLServerCACerts"))
        {
            if (accessor.isRead())
            {
                result = this.sslServerCaCerts;
            }
            else
            {
                this.sslServerCaCerts = accessor.getValue();
            }
        }
        else if (accessor.hasName("SSLCACerts"))
        {
            if (accessor.isRead())
            {
                result = this.sslCaCerts;
            }
            else
            {
                this.sslCaCerts = accessor.getValue();
            }
        }
        else if (accessor.hasName("HostName"))
        {
            if (accessor.isRead())
            {
                result = this.hostName;
            }
            else
            {
                this.hostName = accessor.getValue();
            }
        }
        else if (accessor.hasName("CheckTrustedAuthType") && accessor.isRead())
        {
            // Read-only like RecvALPNExtension: the value comes from the filter's parameters under
            // SSLNegotiatedKeyExchange, and is empty before start() or when that key is absent.
            if (this.portFilter != null)
            {
                final Hashtable<String, Object> params = this.portFilter.getParams();
                // The presence test uses the exact key, while the lookup below ignores case.
                if (params.containsKey("SSLNegotiatedKeyExchange"))
                {
                    result = (String)MapUtil.getIgnoreCase(params, "SSLNegotiatedKeyExchange");
                }
                else
                {
                    result = "";
                }
            }
            else
            {
                result = "";
            }
        }
        else
        {
            // Any other name, or a write to one of the read-only names above, is handled by the
            // superclass.
            result = super.processSetting(accessor);
        }

        return result;
    }

    /**
     * Throws a driver exception if the port filter has not been created yet.
     */
    private void requireInitialized()
    {
        // Guards the methods that need the filter; start() is what creates it through
        // initPortFilter.
        if (this.portFilter == null)
        {
            throw new DriverException("SSLPortFilter is not Initialized. " + 
                                      "Please call StartSSL first.");
        }
    }

    /**
     * Creates the port filter if needed and applies the current settings.
     */
    private void initPortFilter()
    {
        // Created once with the client flag and the security flags; later calls keep this filter
        // and only reapply the settings below.
        if (this.portFilter == null)
        {
            this.portFilter = new PortFilter(this.client, this.sslSecurityFlags);
            // Registers this object, so the filter's events come back here to be forwarded.
            this.portFilter.setEvents(this);
        }

        this.portFilter.setServerMode(this.serverMode);
        this.portFilter.setHostPattern(this.hostPattern);
        this.portFilter.setSignatureAlgorithms(this.signatureAlgorithms);
        this.portFilter.setKeyExchangeGroups(this.keyExchangeGroups);
        this.portFilter.setSupportedGroups(this.supportedGroups);
        this.portFilter.setSignatureSchemes(this.signatureSchemes);
        this.portFilter.setKeyShareGroups(this.keyShareGroups);
        this.portFilter.setBufferSize(this.bufferSize);
        this.portFilter.setTrustStore(this.trustStore);
        this.portFilter.setAllowPlatformAes(this.allowPlatformAes);
        this.portFilter.setAllowWeakDhKeys(this.allowWeakDhKeys);
        this.portFilter.setReuseSession(this.reuseSslSession);
        this.portFilter.setIncludeCertChain(this.sslIncludeCertChain);
        this.portFilter.setLogPackets(this.logSslPackets);
        this.portFilter.setDebugEnabled(this.debugEnabled);
        this.portFilter.setEnableRenegotiation(enableRenegotiation);
        this.portFilter.setPreferredDhGroupBits(this.preferredDhGroupBits);
        
        
        this.portFilter.setAlpn(this.alpnExtension);
        this.portFilter.setCaCertFilePaths(this.caCertFilePaths);
        this.portFilter.setServerCaCerts(this.sslServerCaCerts);
        // The same handshakeParams object is passed on every start.
        this.portFilter.setParams(this.handshakeParams);
        this.portFilter.setCaCerts(this.sslCaCerts);
        this.portFilter.setHostName(this.hostName);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final int code, final String message)
    {
        // Without a listener, the error is dropped.
        if (this.listener != null)
        {
            this.listener.onError(code, message);
        }
    }
    
    /**
     * Forwards the data received from the port filter.
     *
     * @param src the buffer with the data.
     * @param offset the offset within the buffer.
     * @param count the number of bytes.
     */
    public void deliverData(final byte[] src, final int offset, final int count)
    {
        // Called from onPlaintext; without a listener, nothing happens.
        if (this.listener != null)
        {
            this.listener.onData(src, offset, count);
        }
    }

    /**
     * Forwards the packet data received from the port filter.
     *
     * @param src the buffer with the data.
     * @param offset the offset within the buffer.
     * @param count the number of bytes.
     */
    public void deliverPayload(final byte[] src, final int offset, final int count)
    {
        if (this.listener != null)
        {
            // Called from onPacket, which passes on only the data range and not the packet length
            // or content type.
            this.listener.onPacket(src, offset, count);
        }
    }

    /**
     * Called when a peer is connected.
     */
    public void markConnected()
    {
        // The flag is set before the listener is told, and it is set even when there is no
        // listener.
        this.peerConnected = true;
        if (this.listener != null)
        {
            this.listener.onConnected();
        }
    }

    /**
     * Called when a peer is disconnected.
     */
    public void markDisconnected()
    {
        // Cleared whether or not a listener is attached; onDisconnected calls this for every
        // disconnect, whatever its normal flag.
        this.peerConnected = false;
        if (listener != null)
        {
            this.listener.onDisconnected();
        }
    }

    /**
     * {@inheritDoc}
    */
    @Override
    public void onPeerCertificate(final byte[] certificate,
                                  final String serialNumber,
                                  final String issuer,
                                  final String subject,
                                  final boolean[] accept)
    {
        // Without a listener, accept is left as the filter passed it.
        if (this.listener != null)
        {
            // accept is a one-element array used as an in-out flag: a certificate not yet accepted
            // is accepted when it matches the stored peerCertificate byte for byte.
            if ((this.peerCertificate != null) && !accept[0])
            {
                final byte[] derCert = this.peerCertificate.getEncoded();
                // An empty encoding is never taken as a match.
                if ((derCert.length > 0) && ByteUtil.areEqual(derCert, certificate))
                {
                    accept[0] = true;
                }
            }

            // The listener still sees accept[0] after the match check and may change it; a client
            // reports the server's certificate, and a server reports the client's.
            if (this.client)
            {
                this.listener.onServerCertificate(certificate, serialNumber, issuer, subject, accept);                
            }
            else
            {
                this.listener.onClientCertificate(certificate, serialNumber, issuer, subject, accept);                
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServerName(final String host)
    {
        if (this.listener != null)
        {
            this.listener.onServerName(host);
        }
    }
    
    @Override
    public int onPlaintext(final byte[] data, final int offset, final int length)
        throws DriverException
    {
        this.deliverData(data, offset, length);
        // Returns the count it was given, after the whole range has been forwarded.
        return length;
    }

    @Override
    public void onPacket(final byte[] data, final int offset, final int count, final int packetLength, final int contentType)
        throws DriverException
    {
	    this.deliverPayload(data, offset, count);
    }

    @Override
    public void onSessionId(final byte[] data)
    {
        // The implementation of this class does not need this callback
    }

    @Override
    public void onFailure(final DriverException error)
    {
	    // The exception is turned into an error code and message for the listener.
	    this.onError(error.getCode(), error.getMessage());
    }

    @Override
    public void onConnected()
    {
        this.markConnected();
    }

    @Override
    public void onDisconnected(boolean normal)
    {
    	// The normal flag is not passed on, so both kinds of disconnect notify the listener in the
    	// same way.
    	this.markDisconnected();
    }
    
    @Override
    public void onDone()
    {
        // Closes through the inherited closeConnection.
        closeConnection();
    }
}
