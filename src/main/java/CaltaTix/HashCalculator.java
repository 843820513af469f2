/*
 * Wraps a MessageDigest chosen by name. update feeds it bytes and, when last is true, completes
 * the hash and stores it for digest.
 */
package CaltaTix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest (SHA1, MD5, ...) fed in parts.
 */
class HashCalculator {
    private MessageDigest digest;
    private byte[] result;

    public void setAlgorithm(String name) throws CryptoException {
        try {
            digest = MessageDigest.getInstance(name);
            // Clears the stored hash so that digest cannot return the previous algorithm's result.
            result = null;
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /** Hashes the bytes; {@code last} ends the message. */
    public void update(byte[] data, int offset, int length, boolean last) throws CryptoException {
        if (digest == null) {
            throw new CryptoException("No hash algorithm set.");
        }
        digest.update(data, offset, length);
        if (last) {
            result = digest.digest();
        }
    }

    public byte[] digest() {
        // With no stored hash, MessageDigest.digest completes the hash now and resets the digest.
        return result != null ? result : digest.digest();
    }
}
