package CaltaTix;

/** Thrown when a cryptographic operation cannot be done. */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
