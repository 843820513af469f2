/*
 * Holds one PivotRow per pivot column, in the order the columns were given, and each row points
 * back to this table. Each row therefore reads the same pivot value and count flag, so
 * setPivotValue has to be called for an input row before its cells are read.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/** The pivot columns and the pivot value of the row being accumulated. */
public class PivotTable implements PivotResult {
    private final List<PivotRow> rows = new ArrayList<PivotRow>();
    private final boolean count;
    private Object pivotValue;

    public PivotTable(SortContext context, List<String> columns, boolean countAggregation) {
        for (String column : columns) {
            rows.add(new PivotRow(this, column));
        }
        this.count = countAggregation;
    }

    public void setPivotValue(Object value) {
        this.pivotValue = value;
    }

    Object getPivotValue() {
        return pivotValue;
    }

    boolean isCount() {
        return count;
    }

    @Override
    public Object get(int index) {
        // A PivotRow, not a value, comes back; an index outside 0 to columns minus one throws
        // IndexOutOfBoundsException.
        return rows.get(index);
    }
}
