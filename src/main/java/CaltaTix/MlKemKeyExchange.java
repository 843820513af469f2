package CaltaTix;

import java.math.BigInteger;

/**
 * ML-KEM key exchange algorithm.
 *
 */
class MlKemKeyExchange extends KeyExchange {

    // Parameter set size: 512, 768 or 1024.
    private int parameterSetSize = 0;

    // Private key of the generated key pair.
    private byte[] privateKey = null;

    // Public key of the generated key pair, or the peer's public key.
    private byte[] publicKey = null;

    // Ciphertext received from the peer.
    private byte[] ciphertextKey = null;

    // Secret produced by encapsulation.
    private byte[] sharedSecret = null;

    /**
     * Returns the own public key when a key pair was generated,
     * otherwise encapsulates against the peer's public key.
     */
    @Override
    public byte[] getKeyShare() {
        // The role follows from the private key: the side that generated a pair decapsulates, the
        // other encapsulates.
        if (hasKeyPair()) {
            return publicKey;
        } else {
            try {
                // encapsulate:
                byte[][] key = MlKem.encapsulate(publicKey);

                // Each call encapsulates anew and overwrites the stored secret, so only the last
                // returned ciphertext matches it; getPublicKey does the same.
                sharedSecret = key[1];

                return key[0];
            } catch (CryptoException e) {
                throw new ProcessingException(e);
            }
        }
    }

    /**
     * Not used by ML-KEM.
     */
    @Override
    public void setPrivateValue(BigInteger x) {
    }

    /**
     * Same as {@link #getKeyShare()}.
     */
    @Override
    public byte[] getPublicKey() {
        return getKeyShare();
    }

    /**
     * Not used by ML-KEM.
     */
    @Override
    public void setPublicValue(BigInteger x) {
    }

    /**
     * Not used by ML-KEM.
     */
    @Override
    public void prepare() {
        // do nothing
    }

    /**
     * Decapsulates the received ciphertext when a key pair was generated,
     * otherwise returns the secret produced by encapsulation.
     */
    @Override
    public byte[] getSharedSecret() {
        if (hasKeyPair()) {
            // decapsulate:
            try {
                // The peer ciphertext must have been passed to setPeerKeyShare first.
                return MlKem.decapsulate(privateKey, ciphertextKey);
            } catch (CryptoException e) {
                throw new ProcessingException(e);
            }
        }
        // Without a key pair this is null until getKeyShare has been called.
        return sharedSecret;
    }

    /**
     * Same as {@link #getSharedSecret()}.
     */
    @Override
    public byte[] getPrivateKey() {
        return getSharedSecret();
    }

    /**
     * Stores the peer's value: the ciphertext when a key pair was generated,
     * otherwise the peer's public key.
     */
    @Override
    public void setPeerKeyShare(byte[] peerKeyShare) {
        // generateKeyPair must run before this, or a ciphertext is stored as the peer's public
        // key.
        if (hasKeyPair()) {
            ciphertextKey = peerKeyShare;
        } else {
            publicKey = peerKeyShare;
        }
    }

    public void setParameterSetSize(int parameterSetSize) {
        this.parameterSetSize = parameterSetSize;
    }

    public void setGroup(int group) {
        // Unknown ids throw and leave namedGroup unchanged.
        if (group == 0x200) {
            this.parameterSetSize = 512;
        } else if (group == 0x201) {
            this.parameterSetSize = 768;
        } else if (group == 0x202) {
            this.parameterSetSize = 1024;
        } else {
            throw new ProcessingException("Unknown ML-KEM group id.");
        }

        namedGroup = group;
    }

    public void generateKeyPair() throws CryptoException {
        // Uses the current parameter set size, which is 0 until set by setGroup or
        // setParameterSetSize.
        byte[][] key = MlKem.generateKeyPair(parameterSetSize);
        privateKey = key[0];
        publicKey = key[1];
    }

    public boolean hasKeyPair() {
        return privateKey != null;
    }
}
