package CaltaTix;

/**
 * The values of a session (connection properties and cached ids) and the handler its requests go through.
 */
public interface SessionContext {
    String getParameter(String name);

    RequestHandler getRequestHandler(SqlStatement statement);
}
