package CaltaTix;

import java.util.Arrays;

/**
 * Runs a block function over a message block by block: CBC chaining and PKCS#5 padding when set.
 */
abstract class BlockProcessor {
    protected byte[] block;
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
        this.iv = iv == null ? new byte[ivLength] : Arrays.copyOfRange(iv, ivOffset, ivOffset + ivLength);
        this.decrypt = direction != 0;
        this.padSize = padSize;
    }

    /** Processes {@code block} in place. */
    protected abstract void processBlock() throws Exception;

    /** Encrypts or decrypts a whole message. */
    public byte[] process(byte[] data) throws Exception {
        int n = block.length;
        byte[] in = data;
        if (padding && !decrypt) {
            int pad = padSize - data.length % padSize;
            in = Arrays.copyOf(data, data.length + pad);
            Arrays.fill(in, data.length, in.length, (byte) pad);
        }
        byte[] out = new byte[in.length];
        byte[] prev = iv.clone();
        for (int i = 0; i < in.length; i += n) {
            System.arraycopy(in, i, block, 0, n);
            byte[] input = block.clone();
            if (chaining && !decrypt) xor(prev);
            processBlock();
            if (chaining && decrypt) xor(prev);
            System.arraycopy(block, 0, out, i, n);
            prev = decrypt ? input : block.clone();
        }
        return padding && decrypt ? Arrays.copyOf(out, out.length - (out[out.length - 1] & 0xff)) : out;
    }

    private void xor(byte[] prev) {
        for (int i = 0; i < block.length; i++)
            block[i] ^= prev[i];
    }
}
