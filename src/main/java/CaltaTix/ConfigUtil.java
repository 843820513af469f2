package CaltaTix;

/**
 * Puts the connection's settings and the error paths into a request's Config.
 */
public class ConfigUtil {
    /**
     * These are copied only where the request's config has no value, so values already set in the
     * request win.
     */
    private static final String[] SETTINGS = { "OAuthAccessToken", "UserId", "pageSize" };

    /** The connection's token, UserId, pageSize and CustomerId (default my_customer), where the config has none; its baseapiurl always. */
    public static void applyConnectionSettings(ScriptContext context, Config config) {
        // Precondition: the "connection" attribute is a ConnectionSession; anything else fails the
        // cast.
        ConnectionSession connection = (ConnectionSession) context.getAttribute("connection");
        for (String name : SETTINGS) {
            if (config.get(name) == null && connection.get(name) != null) {
                config.set(name, connection.get(name));
            }
        }
        if (config.get("CustomerId") == null) {
            config.set("CustomerId", StringUtil.orDefault(connection.get("CustomerId"), "my_customer"));
        }
        // baseapiurl from the connection always replaces the config's value, unlike the settings
        // above.
        if (connection.get("baseapiurl") != null) {
            config.set("baseapiurl", connection.get("baseapiurl"));
        }
    }

    public static void setErrorPaths(Config config, String[] messagePaths, String[] codePaths) {
        // The paths are joined with commas; an empty array gives an empty string.
        config.set("messagepaths", String.join(",", messagePaths));
        config.set("codepaths", String.join(",", codePaths));
    }
}
