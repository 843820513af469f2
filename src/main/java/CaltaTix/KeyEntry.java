package CaltaTix;

/**
 * One key of a keybox blob: its fingerprint, key id and flags.
 */
class KeyEntry {
    byte[] fingerprint;
    byte[] keyId;
    int flags;

    void set(byte[] fingerprint, int length, ByteBuilder keyId, int flags) {
        this.fingerprint = java.util.Arrays.copyOf(fingerprint, length);
        this.keyId = keyId.getBytes();
        this.flags = flags;
    }
}
