/*
 * Wraps xz's LZMADecoder around a dictionary's LZ decoder and a range input's range decoder, with
 * the literal-context, literal-position and position bit counts; reset and decode pass straight to
 * it.
 */
package CaltaTix;

import java.io.IOException;
import org.tukaani.xz.lzma.LZMADecoder;

/**
 * Decodes LZMA chunks into the dictionary (xz's LZMADecoder).
 */
class BlockDecoder {
    private final LZMADecoder lzma;

    BlockDecoder(DictionaryBuffer dictionary, RangeInput rangeInput, int literalContextBits, int literalPositionBits,
            int positionBits) {
        lzma = new LZMADecoder(dictionary.lzDecoder, rangeInput.rangeDecoder, literalContextBits, literalPositionBits,
                positionBits);
    }

    void reset() {
        lzma.reset();
    }

    void decode() throws IOException {
        lzma.decode();
    }
}
