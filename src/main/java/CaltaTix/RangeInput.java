package CaltaTix;

import java.io.DataInputStream;
import java.io.IOException;
import org.tukaani.xz.rangecoder.RangeDecoderFromBuffer;

/**
 * The range decoder of one LZMA2 chunk (xz's RangeDecoderFromBuffer).
 */
class RangeInput {
    final RangeDecoderFromBuffer rc;

    RangeInput(int maxSize) {
        rc = new RangeDecoderFromBuffer(maxSize);
    }

    void prepareInputBuffer(DataInputStream in, int size) throws IOException {
        rc.prepareInputBuffer(in, size);
    }

    boolean isFinished() {
        return rc.isFinished();
    }
}
