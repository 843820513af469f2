package CaltaTix;

import java.util.List;

/** What a QueryRewriter works on: the query, the catalog, and the select-list items that name no table. */
public class RewriteContext {
    private final Query query;
    private final Catalog catalog;
    private final List<Column> noTableItems;

    public RewriteContext(Query query, Catalog catalog, List<Column> noTableItems) {
        this.query = query;
        this.catalog = catalog;
        this.noTableItems = noTableItems;
    }

    public Query getQuery() {
        return query;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public List<Column> getItems(ItemType type) {
        return type == ItemType.NoTableSelectListItem ? noTableItems : null;
    }
}
