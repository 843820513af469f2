package CaltaTix;

/**
 * A handler that passes requests on to the next handler of the chain.
 */
public class DelegatingHandler extends RequestHandler {
    private final RequestHandler next;

    public DelegatingHandler(RequestHandler next) {
        super(null);
        this.next = next;
    }

    protected Response forward(Request request) throws Exception {
        return next.processRequest(request);
    }
}
