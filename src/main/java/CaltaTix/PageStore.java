package CaltaTix;

import java.util.Arrays;

/**
 * Memory of numbered cells, each holding a long; unwritten cells read 0.
 */
class PageStore {
    private long[] cells = new long[64];

    long readLong(int offset) {
        return offset < cells.length ? cells[offset] : 0;
    }

    void writeLong(int offset, long value) {
        if (offset >= cells.length) {
            cells = Arrays.copyOf(cells, Math.max(cells.length * 2, offset + 1));
        }
        cells[offset] = value;
    }
}
