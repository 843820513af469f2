/*
 * Lists a connection's tables or views and a table's columns by asking SchemaCatalog for every
 * table name. It looks up each table's definition to split views from tables, and keeps only the
 * parameters that are neither inputs nor outputs as columns.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/** The tables and views of a connection's schema and their columns (SchemaCatalog). */
public class Catalog {
    private final ConnectionSession connection;

    public Catalog(ConnectionSession connection) {
        this.connection = connection;
    }

    public TableInfo[] getTables(String catalog, String schema, String table) throws DirectoryException {
        // The catalog, schema and table arguments are not used: every non-view table is returned.
        return listTables(false);
    }

    public TableInfo[] getViews(String catalog, String schema, String table) throws DirectoryException {
        return listTables(true);
    }

    private TableInfo[] listTables(boolean views) throws DirectoryException {
        List<TableInfo> tables = new ArrayList<TableInfo>();
        for (String name : SchemaCatalog.getTableNames(connection)) {
            // Each name is looked up again to read its view flag, so a table lands in exactly one
            // of the two lists.
            if (SchemaCatalog.getTable(connection, name).isView() == views) {
                tables.add(new TableInfo(name));
            }
        }
        return tables.toArray(new TableInfo[0]);
    }

    /** The table's columns: its attributes, not its inputs. */
    public List<ConnectionParameter> getColumns(String table) throws DirectoryException {
        List<ConnectionParameter> columns = new ArrayList<ConnectionParameter>();
        for (ConnectionParameter parameter : SchemaCatalog.getTable(connection, table).getParameters()) {
            // Inputs and outputs of the table are left out, so only plain attributes become
            // columns.
            if (!parameter.isInput() && !parameter.isOutput()) {
                columns.add(parameter);
            }
        }
        return columns;
    }
}
