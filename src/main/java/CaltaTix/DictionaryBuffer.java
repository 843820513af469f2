/*
 * Forwards each call to one xz LZDecoder built with the given dictionary size and preset
 * dictionary; the package-visible field also gives direct access to that decoder.
 */
package CaltaTix;

import java.io.DataInputStream;
import java.io.IOException;
import org.tukaani.xz.lz.LZDecoder;

/**
 * The LZMA2 dictionary (xz's LZDecoder): decoded bytes, copied chunks and the part not yet flushed.
 */
class DictionaryBuffer {
    final LZDecoder lzDecoder;

    DictionaryBuffer(int dictionarySize, byte[] presetDictionary) {
        lzDecoder = new LZDecoder(dictionarySize, presetDictionary);
    }

    void reset() {
        lzDecoder.reset();
    }

    void setLimit(int limit) {
        lzDecoder.setLimit(limit);
    }

    boolean hasPending() {
        return lzDecoder.hasPending();
    }

    void copyUncompressed(DataInputStream input, int length) throws IOException {
        lzDecoder.copyUncompressed(input, length);
    }

    int flush(byte[] output, int offset) {
        return lzDecoder.flush(output, offset);
    }
}
