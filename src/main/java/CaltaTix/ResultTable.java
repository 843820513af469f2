/*
 * Holds a statement's outcome: column descriptions, rows as object arrays in column order, and an
 * update count that stays -1 unless setUpdateCount changes it. The second constructor builds those
 * arrays from rows keyed by column name.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/** The result of a statement: columns and rows, or the update count (-1 for a query). */
public class ResultTable implements RowSetResult {
    private final ConnectionParameter[] columns;
    private final List<Object[]> rows;
    private int updateCount = -1;

    public ResultTable(ConnectionParameter[] columns, List<Object[]> rows) {
        this.columns = columns;
        // The list is kept as given, so the caller's later changes to it show in getRows.
        this.rows = rows;
    }

    /** Rows given by column name. */
    public ResultTable(ConnectionContext context, List<Config> rows, ConnectionParameter[] columns) {
        this(columns, new ArrayList<Object[]>());
        for (Config row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each value is looked up by the column's name, so values[i] always lines up with
                // columns[i].
                values[i] = row.get(columns[i].getName());
            }
            this.rows.add(values);
        }
    }

    public ConnectionParameter[] getColumns() {
        return columns;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
}
