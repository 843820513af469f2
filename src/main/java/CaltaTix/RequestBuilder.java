package CaltaTix;

/**
 * Builds and runs the request of a SELECT; run again for each further page.
 */
public interface RequestBuilder {
    void buildRequest(Context2 context) throws DirectoryException;

    String getPathSuffix();
}
