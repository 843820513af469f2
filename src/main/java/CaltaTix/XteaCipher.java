package CaltaTix;

public class XteaCipher extends BlockCipher
{
    /**
     * Changes a sequence of four bytes into an Integer.
     *
     * @param p the message block.
     * @param off  the offset indicating where the first byte is.
     * @return the resulting integer.
     */
    private static int readInt(final byte[] p, final int off)
    {
        // Big-endian: p[off] is the most significant byte. The masks stop sign extension of
        // negative bytes.
        return ((((int) p[off] << 24) & 0xFF000000) |
                (((int) p[off + 1] << 16) & 0x00FF0000) |
                (((int) p[off + 2] << 8) & 0x0000FF00) |
                (((int) p[off + 3] & 0x000000FF)));
    }

    /**
     * Changes an integer into a sequence of 4 bytes (Big Endian).
     *
     * @param val the integer to transform.
     * @param p the resulting byte array.
     * @param pos the position on the array from which the integer should
     *            be set.
     */
    private static void writeInt(final int val, final byte[] p, final int pos)
    {
        int i, shift;

        for (i = 0, shift = 24; i < 4; i++, shift -= 8)
        {
            // The unsigned shift writes the most significant byte first, which mirrors readInt.
            p[pos + i] = (byte) (val >>> shift);
        }
    }

    /**
     * Loads the key schedule based on the current byte key.
     *
     * @param objkey the byte key to use.
     * @param key the key array to store the final key schedule.
     */
    static void loadKey(final byte[] objkey, final int[] key)
    {
        // The key must have at least 16 bytes; they are read as four big-endian words.
        final int numWords = 4;
        int i, base;

        for (i = 0; i < numWords; i++)
        {
            base = i << 2;
            key[i] = readInt(objkey, base);
        }
    }
    
    /**
     * Encrypts the first 8 bytes of the message in place using the
     * specified key schedule.
     *
     * @param message the data to encrypt in the first 8 bytes.
     * @param key the schedule used for encryption.
     * @param numRounds the number of rounds to use.
     */
    static void encipher(final byte[] message, final int[] key, final int numRounds)
    {
        final int delta = 0x9E3779B9;

        // The block is two big-endian 32-bit halves in bytes 0 to 7. Bytes after 8 are not
        // touched.
        int y = readInt(message, 0);
        int z = readInt(message, 4);
        int sum = 0;
        int i;

        for (i = 0; i < numRounds; i++)
        {
            y += (((z << 4) ^ (z >>> 5)) + z) ^ (sum + key[sum & 3]);
            sum += delta;
            z += (((y << 4) ^ (y >>> 5)) + y) ^ (sum + key[(sum >>> 11) & 3]);
        }

        writeInt(y, message, 0);
        writeInt(z, message, 4);
    }

    /**
     * Decrypts the first 8 bytes of the message in place using the
     * specified key schedule.
     *
     * @param message the data to decrypt in the first 8 bytes.
     * @param key the schedule used for decryption.
     * @param numRounds the number of rounds to use.
     */
    static void decipher(final byte[] message, final int[] key, final int numRounds)
    {
        final int delta = 0x9E3779B9;

        int y = readInt(message, 0);
        int z = readInt(message, 4);
        // The sum starts where encipher ends, numRounds * delta modulo 2^32. For 32 rounds, 32 *
        // 0x9E3779B9 = 0x13C6EF3720, which truncates to 0xC6EF3720.
        int sum = (numRounds == 32) ? 0xC6EF3720 : numRounds * delta;
        int i;

        // The rounds undo encipher in reverse order, so numRounds and the key must match the
        // values used to encrypt.
        for (i = 0; i < numRounds; i++)
        {
            z -= (((y << 4) ^ (y >>> 5)) + y) ^ (sum + key[(sum >>> 11) & 3]);
            sum -= delta;
            y -= (((z << 4) ^ (z >>> 5)) + z) ^ (sum + key[sum & 3]);
        }

        writeInt(y, message, 0);
        writeInt(z, message, 4);
    }
}
