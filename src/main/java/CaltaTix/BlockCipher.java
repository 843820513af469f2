package CaltaTix;

/**
 * The XTEA block functions as a cipher state calls them: the key schedule and one block in place.
 */
abstract class BlockCipher {
    /**
     * Fills the caller's schedule from the key; cryptBlock uses that same schedule in both
     * directions.
     */
    static void expandKey(byte[] key, int[] schedule) {
        XteaCipher.loadKey(key, schedule);
    }

    /** Encrypts the block, or decrypts it when the low bit of {@code flags} is set. */
    static void cryptBlock(byte[] block, int[] schedule, int rounds, int flags) {
        // Only bit 0 picks the direction; other bits of flags are ignored here.
        if ((flags & 1) != 0) {
            XteaCipher.decipher(block, schedule, rounds);
        } else {
            XteaCipher.encipher(block, schedule, rounds);
        }
    }
}
