/*
 * Builds a metadata result that lists the tables and views of each schema, one row per object.
 * Each row's type is "BASE TABLE" or "VIEW", and its other columns are filled with fixed values.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

final class TablesResultSet extends MetaDataQuery {

    public TablesResultSet(ConnectionContext connectionContext, ConnectionParameter[] parameters) throws Exception {
        super(connectionContext, parameters);
    }

    @Override
    public RowSetResult getTables() throws Exception {
        List<Config> rows = new ArrayList<>();

        for (SchemaEntry schema : this.getSchemas().entries) {
            // Starts empty, so if the base-table lookup fails, the loop below adds nothing for
            // this schema and its views are still listed.
            TableInfo[] tables = new TableInfo[0];

            try {
                tables = schema.tableSource.getTables(null, null, null);
            } catch (Exception e) {
                if (logger != null) {
                    logger.log(0, queryId, StringUtil.describe(e));
                }
            }

            for (TableInfo table : tables) {
                rows.add(this.createTableRow(schema, "BASE TABLE", table));
            }

            tables = schema.tableSource.getViews(null, null, null);

            for (TableInfo table : tables) {
                rows.add(this.createTableRow(schema, "VIEW", table));
            }
        }

        return new ResultTable(this.context, rows, this.columns);
    }

    private Config createTableRow(SchemaEntry schema, String tableType, TableInfo table) throws DirectoryException {
        Config row = RowFactory.create();
        // Every column except schema, name and type holds the same constant in every row. None of
        // these values are read from the source.
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", schema.name);
        row.set("TABLE_NAME", table.getName());
        row.set("TABLE_TYPE", tableType);
        row.set("ENGINE", "InnoDB");
        row.set("VERSION", "10");
        row.set("ROW_FORMAT", "Fixed");
        row.set("TABLE_ROWS", "0");
        row.set("AVG_ROW_LENGTH", "4096");
        row.set("DATA_LENGTH", "0");
        row.set("MAX_DATA_LENGTH", "16384");
        row.set("INDEX_LENGTH", "0");
        row.set("DATA_FREE", "0");
        row.set("AUTO_INCREMENT", null);
        row.set("CREATE_TIME", null);
        row.set("UPDATE_TIME", null);
        row.set("CHECK_TIME", null);
        row.set("TABLE_COLLATION", "utf8_general_ci");
        row.set("CHECKSUM", null);
        row.set("CREATE_OPTIONS", "");
        row.set("TABLE_COMMENT", "");
        return row;
    }
}
