package CaltaTix;

/**
 * A page in a free list: a link with the page's size (at offset + 8 in a store).
 */
class PageEntry extends PageLink {
    private int localSize;

    PageEntry(PageStore store, int offset) {
        super(store, offset);
    }

    void setSize(int size) {
        if (store == null) {
            localSize = size;
        } else {
            store.writeLong(offset + 8, size);
        }
    }
}
