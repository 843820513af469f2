/*
 * Implements the JDBC Driver entry point for the Google Directory API: loading the class registers
 * one instance with DriverManager, and connect turns the URL and Properties into a
 * case-insensitive settings map, wraps it in ConnectionSettings and opens a
 * GoogleDirectoryConnection. parse is shared by connect and getPropertyInfo, and the PROPERTIES
 * table drives what getPropertyInfo reports.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.ConnectionSettings;
import CaltaTix.LicenseChecker;
import CaltaTix.LogMessages;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The JDBC driver: jdbc:googledirectory:Name=Value;Name='Value';... and Properties; names are case-insensitive. */
public class GoogleDirectoryDriver implements Driver {

    private static final String PREFIX = "jdbc:googledirectory:";
    /**
     * Each match is one Name=Value pair ended by ';' or the end: group 1 is the name with
     * surrounding spaces dropped, group 2 a single-quoted value, group 3 a double-quoted one,
     * group 4 an unquoted value; quoting lets a value hold ';'.
     */
    private static final Pattern PAIR = Pattern.compile("\\s*([^=;]+?)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^;]*))\\s*(;|$)");
    /** The connection properties the driver reads: name, default, description. */
    private static final String[][] PROPERTIES = {
            {"OAuthAccessToken", null, "The bearer token of the requests."},
            {"OAuthClientId", null, "The OAuth application's client id."},
            {"OAuthClientSecret", null, "The OAuth application's client secret."},
            {"OAuthRefreshToken", null, "The token that gets a new access token."},
            {"CustomerId", "my_customer", "The Google Workspace customer id."},
            {"UserId", null, "The user of the per-user tables."},
            {"pageSize", "100", "The results asked for per page."},
            {"baseapiurl", "https://www.googleapis.com/admin/directory/v1", "The Directory API's base URL."},
            {"OAuthAuthorizationURL", "https://accounts.google.com/o/oauth2/auth", "Google's OAuth authorization URL."},
            {"OAuthAccessTokenURL", "https://oauth2.googleapis.com/token", "Google's OAuth token URL."},
            {"Logfile", null, "The log file; no log when unset."},
            {"Verbosity", "1", "The log level: 1 connect, errors; 2 statements; 3 results."},
            {"MaxLogFileSize", "100MB", "The log file's largest size."},
            {"LogModules", null, "The modules logged (CONNECT;EXECUTE;KERBEROS); all when unset."},
            {"KerberosSPN", null, "The Kerberos service principal name."}};

    static {
        try {
            DriverManager.registerDriver(new GoogleDirectoryDriver());
        } catch (SQLException e) {
            // A static initializer cannot throw a checked exception, so a registration failure
            // surfaces as ExceptionInInitializerError when the class loads.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void setRTK(String rtk) {
        LicenseChecker.setRTK(rtk);
    }

    @Override
    public boolean acceptsURL(String url) {
        // The prefix check ignores case, so a URL starting JDBC:GoogleDirectory: is accepted.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            // Null tells DriverManager this driver does not handle the URL, letting it try other
            // registered drivers.
            return null;
        }
        ConnectionSettings settings = new ConnectionSettings(parse(url, info));
        settings.setProperty("URL", url);
        if (settings.getLogger() != null) {
            // Only property names are logged, not their values, at level 1.
            settings.getLogger().log(1, LogMessages.CONNECT, "Connecting with {0}", settings.getProperties().keySet());
        }
        return new GoogleDirectoryConnection(settings);
    }

    /** The Properties, then the URL's Name=Value; pairs (a value may be in '' or "" quotes). */
    static Map<String, String> parse(String url, Properties info) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                map.put(name, info.getProperty(name));
            }
        }
        // URL pairs are applied after the Properties, so a name present in both takes the URL's
        // value; e.g. Properties pageSize=100 with URL "pageSize = 50" leave 50.
        Matcher pair = PAIR.matcher(url.substring(PREFIX.length()));
        while (pair.find()) {
            // Quoted values are kept verbatim, spaces included; only an unquoted value is trimmed,
            // so UserId='a;b' yields a;b and A=; yields an empty string.
            map.put(pair.group(1), pair.group(2) != null ? pair.group(2) : pair.group(3) != null ? pair.group(3) : pair.group(4).trim());
        }
        return map;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // For a URL this driver does not accept, the Properties are ignored too and every entry
        // shows its default.
        Map<String, String> current = acceptsURL(url) ? parse(url, info) : new TreeMap<>();
        DriverPropertyInfo[] result = new DriverPropertyInfo[PROPERTIES.length];
        for (int i = 0; i < result.length; i++) {
            // One entry per PROPERTIES row, in table order; an unset property reports its default,
            // which may be null.
            result[i] = new DriverPropertyInfo(PROPERTIES[i][0], current.getOrDefault(PROPERTIES[i][0], PROPERTIES[i][1]));
            result[i].description = PROPERTIES[i][2];
        }
        return result;
    }

    @Override
    public int getMajorVersion() {
        return 26;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
