package CaltaTix;

/**
 * An HTTP request as its Config describes it: url, requesttype, postdata, contenttype, OAuthAccessToken.
 */
public class Request {
    private final Config config;

    public Request(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
