/*
 * Dispatches a script operation name to one of several handlers: service POSTs, the two OAuth
 * steps, the connection test, the key listing, clearing the metadata cache or installing a
 * licence. Every handler works on the inherited config, connection and context. Handlers that make
 * a request write url, requesttype and postdata into a config and pass it to context.execute.
 * Apart from the connection test and the index listing, each operation that does not fail ends
 * with one row holding Success = true, plus whatever the handler put into out.
 */
package CaltaTix;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The script ops other than the table verbs: the procedures' service operations, OAuth, the connection test,
 * and the system ops (indexes, metadata cache, licence).
 */
public class DirectoryOperation extends DirectoryCommand {

    public void run(String op, ScriptContext context) throws DirectoryException {
        // init runs before any branch, since every branch reads config, connection or context.
        init(context);
        Config out = new Config();
        switch (op) {
            case "googledirectoryadoExecuteOperation":
                executeOperation(out);
                break;
            case "googledirectoryadoOAuth":
                oauth(out);
                break;
            case "googledirectoryadoTestConnection":
                testConnection();
                // The test and the listing return here, so they add no Success row.
                return;
            case "coreListIndexes":
                listIndexes();
                return;
            case "coreClearMetadataCache":
                SchemaCatalog.clear(connection);
                break;
            case "coreInstallLicense":
                // The product key is ProductKey, or Name when ProductKey has no value.
                LicenseChecker.installLicense(StringUtil.orDefault(context.getProperty("ProductKey"), context.getProperty("Name")),
                        context.getProperty("FileLocation"));
                break;
            default:
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation '{0}' is not supported.", op);
        }
        // The OAuth results and Success share this one output row.
        out.set("Success", "true");
        context.addRow(out);
    }

    /** ChangeAdminStatus, Generate/InvalidateVerificationCodes, StopChannel: one POST. */
    private void executeOperation(Config out) throws DirectoryException {
        // The user URL is built for every operation name, with UserId URL-encoded, although only
        // the first three cases use it.
        String user = config.get("baseapiurl") + "/users/" + encode(config.get("UserId"));
        JsonBuilder body = new JsonBuilder();
        switch (context.getProperty("operationName")) {
            case "ChangeAdminStatus":
                config.set("url", user + "/makeAdmin");
                // Status becomes a JSON boolean, with false as the default when it is missing.
                body.put("/JSON/status", StringUtil.toBoolean(config.get("Status"), false), ColumnType.BOOLEAN);
                break;
            case "GenerateVerificationCodes":
                config.set("url", user + "/verificationCodes/generate");
                // The two verification-code operations put nothing into the body.
                break;
            case "InvalidateVerificationCodes":
                config.set("url", user + "/verificationCodes/invalidate");
                break;
            default:
                // Any other operationName, StopChannel included, posts the channel Id and
                // ResourceId to the stop path.
                config.set("url", config.get("baseapiurl") + "/channels/stop");
                body.put("/JSON/id", config.get("Id"), ColumnType.TEXT);
                body.put("/JSON/resourceId", config.get("ResourceId"), ColumnType.TEXT);
        }
        config.set("requesttype", "POST");
        config.set("postdata", body.toString());
        // The answer is not read into rows here.
        context.execute(new RequestHandler(null), config);
    }

    /** GetOAuthAuthorizationURL builds the URL; GetOAuthAccessToken / RefreshOAuthAccessToken post to the token URL. */
    private void oauth(Config out) throws DirectoryException {
        // The client id is encoded once and used both in the authorization URL and in the token
        // request.
        String clientId = "client_id=" + encode(connection.get("OAuthClientId"));
        // Operation is compared ignoring case. The authorization-URL step makes no request and
        // only fills URL.
        if (StringUtil.equalsIgnoreCase(context.getProperty("Operation"), "googleauthGetOAuthAuthorizationURL")) {
            // A configured OAuthAuthorizationURL wins over the built-in default. The optional
            // parameters follow response_type=code in a fixed order, and each is left out when its
            // input is empty.
            out.set("URL", StringUtil.orDefault(connection.get("OAuthAuthorizationURL"), "https://accounts.google.com/o/oauth2/auth")
                    + "?" + clientId + "&response_type=code" + param("redirect_uri", "CallbackURL", false) + param("scope", "Scope", false)
                    + param("access_type", "AccessType", true) + param("prompt", "Prompt", true) + param("state", "State", false));
            return;
        }
        // grant_type is compared ignoring case. REFRESH sends the refresh token; any other value
        // exchanges the Verifier code together with the callback URL.
        String grant = StringUtil.equalsIgnoreCase(context.getProperty("grant_type"), "REFRESH")
                ? "grant_type=refresh_token" + param("refresh_token", "OAuthRefreshToken", false)
                : "grant_type=authorization_code" + param("code", "Verifier", false) + param("redirect_uri", "CallbackURL", false);
        Config request = new Config();
        request.set("url", StringUtil.orDefault(connection.get("OAuthAccessTokenURL"), "https://oauth2.googleapis.com/token"));
        request.set("requesttype", "POST");
        // The token request is form-encoded, so the grant, the client id and the secret travel in
        // the body, joined with '&'.
        request.set("contenttype", "application/x-www-form-urlencoded");
        request.set("postdata", grant + "&" + clientId + "&client_secret=" + encode(connection.get("OAuthClientSecret")));
        request.set("repeatElementXPath", "/json");
        // With /json as the repeat element the answer is read as rows. Only the first row is used,
        // and an empty answer leaves all three outputs null.
        Config[] answer = context.execute(new ResponseParser(), request);
        out.set("OAuthAccessToken", answer.length == 0 ? null : answer[0].get("access_token"));
        out.set("OAuthRefreshToken", answer.length == 0 ? null : answer[0].get("refresh_token"));
        out.set("ExpiresIn", answer.length == 0 ? null : answer[0].get("expires_in"));
    }

    /**
     * Example: param("prompt", "Prompt", true) with Prompt = "Consent" gives "&prompt=consent". An
     * empty Prompt gives "", so that parameter is left out of the URL.
     */
    private String param(String name, String input, boolean lowerCase) {
        String value = context.getProperty(input);
        if (StringUtil.isEmpty(value)) {
            return "";
        }
        return "&" + name + "=" + encode(lowerCase ? value.toLowerCase() : value);
    }

    /**
     * Null encodes as the empty text. URLEncoder uses form encoding, so "a b/c" becomes "a+b%2Fc".
     */
    private static String encode(String value) {
        return URLEncoder.encode(StringUtil.orDefault(value, ""), StandardCharsets.UTF_8);
    }

    /** One small call; an error answer ends in the service's message. */
    private void testConnection() throws DirectoryException {
        // maxResults=1 keeps the answer to at most one user. The answer is discarded, so only a
        // failure reaches the caller.
        config.set("url", config.get("baseapiurl") + "/users?customer=" + encode(config.get("CustomerId")) + "&maxResults=1");
        config.set("requesttype", "GET");
        context.execute(new ResponseParser(), config);
    }

    /** Sys_Indexes: the key columns of the table named by TableName (of every table when none is named). */
    private void listIndexes() throws DirectoryException {
        String name = context.getProperty("TableName");
        // Without TableName every catalog table is listed; a named table is looked up as given.
        for (String tableName : StringUtil.isEmpty(name) ? SchemaCatalog.getTableNames(connection) : java.util.List.of(name)) {
            TableSchema table = SchemaCatalog.getTable(connection, tableName);
            for (ConnectionParameter column : table.getParameters()) {
                // Only key columns give rows, so a table without key columns adds nothing.
                if (!column.isKey()) {
                    continue;
                }
                Config row = new Config();
                // Every key column is reported as its own unique primary index under the same
                // index name, sorted ascending. Its type falls back to string when the column has
                // no xs:type.
                row.set("IndexName", "PrimaryKey");
                row.set("ColumnName", column.getName());
                row.set("CatalogName", "CData");
                row.set("SchemaName", "GoogleDirectory");
                row.set("TableName", table.getName());
                row.set("IsUnique", "true");
                row.set("IsPrimary", "true");
                row.set("Type", StringUtil.orDefault(column.getProperty("xs:type"), "string"));
                row.set("SortOrder", "A");
                context.addRow(row);
            }
        }
    }
}
