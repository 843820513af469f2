package CaltaTix;

/** The columns of a FROM table as select-list items. */
public class ColumnResolver {
    public static ColumnList<Column> getColumns(Catalog catalog, SelectBuilder table) throws DirectoryException {
        ColumnList<Column> columns = new ColumnList<Column>();
        for (ConnectionParameter parameter : catalog.getColumns(table.getTableName())) {
            // Each column is qualified by the table's alias, not its name, and gets no alias of
            // its own.
            columns.add(new ColumnRef(table.getAlias(), parameter.getName(), null));
        }
        return columns;
    }
}
