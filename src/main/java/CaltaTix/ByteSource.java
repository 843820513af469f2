package CaltaTix;

/** Fills a buffer with up to {@code max} bytes and returns the count (0 or less at the end). */
interface ByteSource {
    int fill(byte[] buffer, int max);
}
