package CaltaTix;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of columns (select list, SET clause, GROUP BY, ORDER BY) or of other query items.
 */
public class ColumnList<T> extends ArrayList<T> {
	/**
	 * A plain ArrayList with no checks on type or duplicates.
	 */
	public ColumnList() {
	}

	public ColumnList(Collection<? extends T> items) {
		super(items);
	}
}
