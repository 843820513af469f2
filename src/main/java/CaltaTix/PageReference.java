package CaltaTix;

/**
 * A page: the store that holds it (null for none) and its offset.
 */
class PageReference {
    final PageStore store;
    final int offset;

    PageReference(PageStore store, int offset) {
        this.store = store;
        this.offset = offset;
    }

    static PageEntry toEntry(PageReference reference) {
        return new PageEntry(reference.store, reference.offset);
    }
}
