package CaltaTix;

/**
 * Builds and runs the request of an UPDATE.
 */
public interface UpdateOperation {
    String getBody();

    /**
     * Declared to throw DirectoryException, so callers must catch or pass it on.
     */
    void preparePatchRequest(ScriptContext context) throws DirectoryException;
}
