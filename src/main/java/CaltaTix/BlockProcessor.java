package CaltaTix;

import java.util.Arrays;

/**
 * Runs a block function over a message block by block: CBC chaining and PKCS#5 padding when set.
 */
abstract class BlockProcessor {
    protected byte[] block;
    /**
     * Both default to false, so the blocks run unchained and unpadded until a subclass sets them.
     */
    protected boolean chaining;
    protected boolean padding;
    private final byte[] iv;
    private final boolean decrypt;
    private final int padSize;

    /**
     * @param iv        the buffer holding the initial vector (null for zeros).
     * @param direction 0 to encrypt, otherwise decrypt.
     * @param ivOffset  where the initial vector starts in {@code iv}.
     * @param padSize   the padded length is a multiple of it.
     */
    BlockProcessor(byte[] iv, int blockLength, int ivLength, int direction, int ivOffset, int padSize) {
        this.block = new byte[blockLength];
        // The vector is copied, so later changes to the caller's array do not affect chaining. A
        // null vector gives all zeros.
        this.iv = iv == null ? new byte[ivLength] : Arrays.copyOfRange(iv, ivOffset, ivOffset + ivLength);
        this.decrypt = direction != 0;
        this.padSize = padSize;
    }

    /** Processes {@code block} in place. */
    protected abstract void processBlock() throws Exception;

    /** Encrypts or decrypts a whole message. */
    public byte[] process(byte[] data) throws Exception {
        int blockLength = block.length;
        byte[] input = data;
        if (padding && !decrypt) {
            // Always adds 1 to padSize bytes. With padSize 8, 13 bytes gain 3 bytes of 3, and 16
            // bytes gain a whole block of eight 8s.
            int padLength = padSize - data.length % padSize;
            input = Arrays.copyOf(data, data.length + padLength);
            Arrays.fill(input, data.length, input.length, (byte) padLength);
        }
        byte[] output = new byte[input.length];
        byte[] previous = iv.clone();
        // The input length must be a multiple of blockLength, or arraycopy throws on the last
        // block. When padding, padSize must therefore be a multiple of it.
        for (int position = 0; position < input.length; position += blockLength) {
            System.arraycopy(input, position, block, 0, blockLength);
            // Kept before processing because, in decryption, this ciphertext block chains into the
            // next block.
            byte[] inputBlock = block.clone();
            if (chaining && !decrypt) {
                // Encryption XORs the previous ciphertext, or the vector for the first block, into
                // the block before the block function runs.
                xor(previous);
            }
            processBlock();
            if (chaining && decrypt) {
                xor(previous);
            }
            System.arraycopy(block, 0, output, position, blockLength);
            previous = decrypt ? inputBlock : block.clone();
        }
        // Strips as many bytes as the last byte's value: a final 0x03 removes three.
        return padding && decrypt ? Arrays.copyOf(output, output.length - (output[output.length - 1] & 0xff)) : output;
    }

    private void xor(byte[] previous) {
        for (int i = 0; i < block.length; i++) {
            block[i] ^= previous[i];
        }
    }
}
