package CaltaTix;

/**
 * A query: a SelectList (or QueryWrapper) or a CompoundQuery.
 */
public interface Query {
	ColumnList<Column> getColumns();

	void setColumns(ColumnList<Column> columns);

	/** The FROM source. */
	SelectBuilder getSource();

	Object clone();
}
