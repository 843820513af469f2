package CaltaTix;

import java.io.DataInputStream;
import java.io.IOException;
import org.tukaani.xz.lz.LZDecoder;

/**
 * The LZMA2 dictionary (xz's LZDecoder): decoded bytes, copied chunks and the part not yet flushed.
 */
class DictionaryBuffer {
    final LZDecoder lz;

    DictionaryBuffer(int dictSize, byte[] dict) {
        lz = new LZDecoder(dictSize, dict);
    }

    void reset() {
        lz.reset();
    }

    void setLimit(int n) {
        lz.setLimit(n);
    }

    boolean hasPending() {
        return lz.hasPending();
    }

    void copyUncompressed(DataInputStream in, int n) throws IOException {
        lz.copyUncompressed(in, n);
    }

    int flush(byte[] out, int off) {
        return lz.flush(out, off);
    }
}
