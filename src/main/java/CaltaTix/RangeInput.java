/*
 * Wraps one xz RangeDecoderFromBuffer whose buffer is sized once from maxSize. Each chunk's
 * compressed bytes are then loaded with prepareInputBuffer, and isFinished is asked once decoding
 * ends.
 */
package CaltaTix;

import java.io.DataInputStream;
import java.io.IOException;
import org.tukaani.xz.rangecoder.RangeDecoderFromBuffer;

/**
 * The range decoder of one LZMA2 chunk (xz's RangeDecoderFromBuffer).
 */
class RangeInput {
    final RangeDecoderFromBuffer rangeDecoder;

    RangeInput(int maxSize) {
        rangeDecoder = new RangeDecoderFromBuffer(maxSize);
    }

    void prepareInputBuffer(DataInputStream input, int size) throws IOException {
        rangeDecoder.prepareInputBuffer(input, size);
    }

    boolean isFinished() {
        return rangeDecoder.isFinished();
    }
}
