package CaltaTix;

import java.util.Hashtable;

/**
 * What a handshake negotiated (SSLNegotiatedProtocol, SSLNegotiatedCipher, SSLNegotiatedKeyExchange), filled in by
 * the PortFilter.
 */
public class SslParams extends Hashtable<String, Object>
{
}
