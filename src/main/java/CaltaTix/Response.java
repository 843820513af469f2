package CaltaTix;

/**
 * An HTTP answer, and once the parser has read it, its rows and the token of the next page.
 */
public class Response {
    private final int status;
    private final String body;
    private final ResponseParser parser;
    Config[] rows = new Config[0];
    String nextPageToken;

    public Response(int status, String body, ResponseParser parser) {
        this.status = status;
        this.body = body;
        this.parser = parser;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public ResponseParser getParser() {
        return parser;
    }

    public Config[] getRows() {
        return rows;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
