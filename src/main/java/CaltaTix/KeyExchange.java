package CaltaTix;

import java.math.BigInteger;

/**
 * A key exchange of a TLS handshake: the values each side sends and the secret both arrive at.
 */
abstract class KeyExchange {
    // The TLS named group in use.
    protected int namedGroup;

    public abstract byte[] getKeyShare();

    public abstract void setPrivateValue(BigInteger x);

    public abstract byte[] getPublicKey();

    public abstract void setPublicValue(BigInteger y);

    public abstract void prepare();

    public abstract byte[] getSharedSecret();

    public abstract byte[] getPrivateKey();

    /**
     * Takes the other side's key share; getKeyShare gives this side's own.
     */
    public abstract void setPeerKeyShare(byte[] peerKeyShare);
}
