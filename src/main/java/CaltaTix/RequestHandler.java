/*
 * Turns a Config into one java.net.http request and wraps its status and body in a Response that
 * carries the parser. processRequest runs the send through NoRetryPolicy, and every handler shares
 * the one static HttpClient. Headers come first from fixed config keys and then from each config
 * name that starts with header:.
 */
package CaltaTix;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Makes the HTTP call a Config describes, once: NoRetryPolicy is the driver's retry policy.
 */
public class RequestHandler {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private final ResponseParser parser;

    public RequestHandler(ResponseParser parser) {
        this.parser = parser;
    }

    public Response processRequest(Request request) throws Exception {
        Operation send = new Operation() {
            @Override
            public Response run() throws Exception {
                return send(request.getConfig());
            }
        };
        // The same Operation goes both to the policy's constructor and to execute.
        return new NoRetryPolicy(send).execute(send);
    }

    private Response send(Config config) throws Exception {
        String body = config.get("postdata");
        // The method defaults to GET and is upper-cased, and Content-Type defaults to
        // application/json; a null postdata sends no body.
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(config.get("url")))
                .method(StringUtil.orDefault(config.get("requesttype"), "GET").toUpperCase(),
                        body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", StringUtil.orDefault(config.get("contenttype"), "application/json"));
        if (!StringUtil.isEmpty(config.get("OAuthAccessToken"))) {
            builder.header("Authorization", "Bearer " + config.get("OAuthAccessToken"));
        }
        for (String name : config.getNames()) {
            if (name.startsWith("header:")) {
                // substring(7) drops the seven-character prefix, so the name header:X-Trace sends
                // a header named X-Trace.
                builder.header(name.substring(7), config.get(name));
            }
        }
        HttpResponse<String> answer = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        return new Response(answer.statusCode(), answer.body(), parser);
    }
}
