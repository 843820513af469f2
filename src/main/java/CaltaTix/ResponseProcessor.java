/*
 * Turns a Response into either an exception or parsed rows. A status from 200 through 299 goes to
 * the response's parser, when there is one, which fills the rows. Any other status throws a
 * DirectoryException whose message and code are looked up in the JSON body along comma-separated
 * paths.
 */
package CaltaTix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Checks an answer: a non-2xx status becomes a DirectoryException with the service's message and code,
 * else the parser reads the rows.
 */
public class ResponseProcessor {
    private final Response response;

    public ResponseProcessor(Response response) {
        this.response = response;
    }

    public Response process(Request request) throws Exception {
        Config config = request.getConfig();
        int status = response.getStatus();
        if (status < 200 || status > 299) {
            JsonElement root = null;
            try {
                // A body that is not JSON leaves root null instead of failing, so the error still
                // gets thrown below.
                root = JsonParser.parseString(response.getBody());
            } catch (RuntimeException e) {
                // not JSON: the status and body make the message
            }
            // The config's messagepaths and codepaths values are looked at first, with
            // DirectoryCommand's path lists joined by commas as the alternative, so both split the
            // same way.
            String message = find(root, StringUtil.orDefault(config.get("messagepaths"), String.join(",", DirectoryCommand.messagePaths)));
            String code = find(root, StringUtil.orDefault(config.get("codepaths"), String.join(",", DirectoryCommand.codePaths)));
            throw new DirectoryException(ErrorCategory.HTTP, StringUtil.toInt(code, status),
                    message != null ? message : "HTTP " + status + ": " + response.getBody(), null);
        }
        if (response.getParser() != null) {
            response.getParser().parse(config, response);
        }
        return response;
    }

    private static String find(JsonElement root, String paths) {
        // Paths are tried in order, and the first that resolves to a JSON primitive wins, so an
        // object or array found at a path is skipped.
        for (String path : StringUtil.split(paths, ',')) {
            JsonElement found = ResponseParser.resolve(root, path);
            if (found != null && found.isJsonPrimitive()) {
                return found.getAsString();
            }
        }
        return null;
    }
}
