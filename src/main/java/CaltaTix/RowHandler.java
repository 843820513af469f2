package CaltaTix;

/**
 * Takes one row of a response, after the context has filled the row values by column index.
 */
public interface RowHandler {
    void fillRows(Config responseProps) throws DirectoryException;
}
