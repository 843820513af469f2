package CaltaTix;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a statement's filters and columns into a request: the path among the registry's templates, the query
 * string, and the xpaths that read the answer.
 */
public class ConfigParser {
    /**
     * Matches "{name}" placeholders, with the name as group 1, which cannot contain '}'. Example:
     * "users/{userKey}/aliases" has the one placeholder userKey.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    /**
     * The path of the template with the most placeholders that all have a value: from the filters, else (useSession)
     * from the session's values. Filters put in the path are marked (markUsed) and stay out of the query string.
     */
    public static String buildFromClause(ArrayList<Criterion> filters, String[] templates, boolean encode, boolean markUsed,
            boolean useSession, SessionContext sessionContext) throws DirectoryException {
        // No templates means this statement cannot be turned into a request for the table.
        if (templates == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The statement is not supported for this table.");
        }
        // Session values are consulted only when useSession is set; otherwise the filters alone
        // must fill every placeholder.
        SessionContext valueSession = useSession ? sessionContext : null;
        String best = null;
        String missing = null;
        int bestCount = -1;
        // A template with no placeholders has count 0, which beats -1, so it is chosen when
        // nothing better is filled.
        for (String template : templates) {
            Matcher placeholders = PLACEHOLDER.matcher(template);
            int count = 0;
            String lacking = null;
            while (placeholders.find()) {
                count++;
                // An empty value counts as missing; lacking ends as the last unfilled placeholder
                // of the template.
                if (StringUtil.isEmpty(valueOf(placeholders.group(1), filters, valueSession))) {
                    lacking = placeholders.group(1);
                }
            }
            // The count must be strictly greater, so among equally filled templates the earlier
            // one wins. Example: with userKey given, "users" (0) loses to "users/{userKey}" (1).
            if (lacking == null && count > bestCount) {
                best = template;
                bestCount = count;
            } else if (lacking != null && missing == null) {
                // The error reports a placeholder from the first template that could not be
                // filled.
                missing = lacking;
            }
        }
        // Reached when no template has all its placeholders filled.
        if (best == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "A value for '{0}' is required: give it in the WHERE clause.", missing);
        }
        StringBuffer path = new StringBuffer();
        Matcher placeholders = PLACEHOLDER.matcher(best);
        while (placeholders.find()) {
            String value = valueOf(placeholders.group(1), filters, valueSession);
            // quoteReplacement keeps '$' and '\' in a value literal. With encode set, '/' in a
            // value becomes %2F, so a value cannot add a path segment.
            placeholders.appendReplacement(path, Matcher.quoteReplacement(encode ? encode(value) : value));
            // Every filter with that name is marked, even empty duplicates and even when the value
            // came from the session. buildWhereClause(skipUsed) then drops them all.
            for (Criterion filter : filters) {
                if (markUsed && filter.name.equalsIgnoreCase(placeholders.group(1))) {
                    filter.used = true;
                }
            }
        }
        // appendTail adds the text after the last placeholder.
        return placeholders.appendTail(path).toString();
    }

    /**
     * The first non-empty filter value for the name wins, matched case-insensitively. The session
     * is asked only when no filter has a value; the result is null when neither has one.
     */
    private static String valueOf(String name, ArrayList<Criterion> filters, SessionContext sessionContext) {
        for (Criterion filter : filters) {
            if (filter.name.equalsIgnoreCase(name) && !StringUtil.isEmpty(filter.value)) {
                return filter.value;
            }
        }
        return sessionContext == null ? null : sessionContext.getParameter(name);
    }

    /** The query string of the filters not put in the path (skipUsed). */
    public static String buildWhereClause(ArrayList<Criterion> filters, boolean skipUsed) {
        StringBuilder query = new StringBuilder();
        for (Criterion filter : filters) {
            // Empty values are never sent, whether or not they were used in the path.
            if ((skipUsed && filter.used) || StringUtil.isEmpty(filter.value)) {
                continue;
            }
            // The first pair starts with '?' and later pairs with '&'. Example: name "max results"
            // with value "a+b" gives "?max%20results=a%2Bb".
            query.append(query.length() == 0 ? '?' : '&').append(encode(filter.name)).append('=').append(encode(filter.value));
        }
        return query.toString();
    }

    private static String encode(String value) {
        // URLEncoder does form encoding, where a space becomes '+'; that '+' is turned into %20. A
        // literal '+' has already become %2B, so it is untouched. The value must not be null, and
        // the callers pass only non-empty values.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The value of a constant expression into column. */
    public static RestColumn resolveColumn(ValueExpression expression, RestColumn column) {
        // The constant as text. column is changed in place and also returned.
        column.value = expression.getValue().asString(null);
        return column;
    }

    /**
     * For a comparison "column op constant" of the table: the schema column into column (its value the column's
     * name) and the constant into value; false for anything else.
     */
    public static boolean resolveCondition(BetweenCondition condition, RestColumn column, RestColumn value, TableSchema schema,
            ComparisonOperator operator, String alias) {
        // Only the shape "column op constant" with no lower bound is accepted. A condition with a
        // lower bound, or with the constant on the left, is left to the caller.
        if (condition.getLower() != null || !(condition.getExpression() instanceof ColumnRef)
                || !(condition.getUpper() instanceof ValueExpression)) {
            return false;
        }
        column.columnInfo = schema.getColumn(((ColumnRef) condition.getExpression()).getColumnName());
        // An unknown column name fails the match instead of throwing.
        if (column.columnInfo == null) {
            return false;
        }
        // column.value carries the schema column's name, not the expression's spelling.
        column.value = column.columnInfo.getName();
        resolveColumn((ValueExpression) condition.getUpper(), value);
        return true;
    }

    /** The extra headers into the request's config. */
    public static void applyParameters(TableSchema schema, ScriptContext context, Vector<String[]> headers) {
        for (String[] header : headers) {
            // Each header is a name/value pair stored under "header:<name>". Since Config ignores
            // case, a later header with the same name replaces an earlier one.
            context.getConfig().set("header:" + header[0], header[1]);
        }
    }

    /** The xpath of the column's value: prefix and its attribute (other:internalname), else its name. */
    public static void addXPath(String attribute, Config config, ConnectionParameter column, String prefix) {
        // Example: prefix "/json/users/" and attribute value "primaryEmail" give xpath#Email =
        // "/json/users/primaryEmail". Without the attribute, the column name takes its place.
        config.set("xpath#" + column.getName(), prefix + StringUtil.orDefault(column.getProperty(attribute), column.getName()));
    }

    /** For a column with the attribute (other:aggregate): the path whose JSON text is its value. */
    public static void addAggregates(ConnectionParameter column, Config config, String attribute, String xpathsPrefix,
            String namesPrefix, String repeatElement) {
        // Columns without the attribute get neither entry.
        if (StringUtil.isEmpty(column.getProperty(attribute))) {
            return;
        }
        // Both keys end in the column name, so a path and its name pair up by that suffix.
        config.set(xpathsPrefix + column.getName(), repeatElement + column.getProperty(attribute));
        config.set(namesPrefix + column.getName(), column.getName());
    }
}
