package CaltaTix;

/**
 * Builds and runs the request of a SELECT; run again for each further page.
 */
public interface RequestBuilder {
    /**
     * Called again for each further page of the same statement.
     */
    void buildRequest(ScriptContext context) throws DirectoryException;

    String getPathSuffix();
}
