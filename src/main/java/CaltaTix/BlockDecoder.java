package CaltaTix;

import java.io.IOException;
import org.tukaani.xz.lzma.LZMADecoder;

/**
 * Decodes LZMA chunks into the dictionary (xz's LZMADecoder).
 */
class BlockDecoder {
    private final LZMADecoder lzma;

    BlockDecoder(DictionaryBuffer dict, RangeInput in, int lc, int lp, int pb) {
        lzma = new LZMADecoder(dict.lz, in.rc, lc, lp, pb);
    }

    void reset() {
        lzma.reset();
    }

    void decode() throws IOException {
        lzma.decode();
    }
}
