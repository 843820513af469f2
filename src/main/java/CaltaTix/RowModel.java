package CaltaTix;

/**
 * Gives the row object behind a table row index.
 */
interface RowModel {
   TableRow getRowAt(int row);
}
