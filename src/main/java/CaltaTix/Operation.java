package CaltaTix;

/**
 * One attempt at an HTTP exchange, as a RetryPolicy runs it.
 */
public interface Operation {
    Response run() throws Exception;
}
