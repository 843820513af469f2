/*
 * Singly linked list node whose value and next pointer live in its own fields when store is null,
 * or else in a PageStore with the value at offset and the next node's offset at offset + 4. A head
 * node's value acts as a count that push and pop adjust as they add or remove the node right after
 * the head.
 */
package CaltaTix;

class PageLink {

    PageStore store;

    int offset;

    private long localValue;

    private PageLink localNext;

    public PageLink() {
        store = null;
    }

    public PageLink(PageStore store, int offset) {
        this.store = store;
        this.offset = offset;
    }

    public long getValue() {
        if (store == null) {
            return localValue;
        } else {
            return store.readLong(offset + 0);
        }
    }

    public void setValue(long value) {
        if (store == null) {
            localValue = value;
        } else {
            store.writeLong(offset + 0, value);
        }
    }

    public PageLink getNext() {
        if (store == null) {
            // [localnext can be null]
            return localNext;
        }
        // Stored offset 0 marks the end; otherwise each call builds a new PageLink over that
        // offset.
        int nextOffset = (int) store.readLong(offset + 4);
        if (nextOffset == 0) {
            return null;
        }
        return new PageLink(store, nextOffset);
    }

    public void setNext(PageLink next) {
        if (store == null) {
            // [localnext can be null]
            localNext = next;
        } else {
            store.writeLong(offset + 4, next == null ? 0 : next.offset);
        }
    }

    public boolean hasNext() {
        return getNext() != null;
    }

    public void insertAfter(PageLink newLink) {
        newLink.setNext(getNext());
        setNext(newLink);
    }

    /**
     * Expects a following node; with none, getNext() returns null and the chained call throws.
     */
    public void removeNext() {
        setNext(getNext().getNext());
    }

    public PageReference pop() {
        PageLink result = getNext();
        removeNext();
        setValue(getValue() - 1);
        return toRef(result);
    }

    public static PageReference toRef(PageLink link) {
        return new PageReference(link.store, link.offset);
    }

    public void push(PageReference ref, int size) {
        PageEntry entry = PageReference.toEntry(ref);
        insertAfter(entry);
        entry.setValue(0xFFFFFFFFL);
        entry.setSize(size);

        setValue(getValue() + 1);
    }

}
