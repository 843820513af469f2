/*
 * Counts the '?' markers of a statement and starts each one as an unnamed VARCHAR parameter. When
 * the statement is a procedure call, it loads the procedure's input parameters from SchemaCatalog
 * and parses the call with the markers bound as values. It then swaps each marker's placeholder
 * for the input it feeds, so get returns the procedure's own parameter for that position. Lookup
 * or parse failures surface as SQLException.
 */
package CaltaTix;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parameters a statement takes: one a '?', text, or for a procedure call the script input the '?' binds. */
public class StatementParameters {
    /**
     * Matches an optional '{', then CALL, EXEC or EXECUTE in any case, and captures the name up to
     * whitespace, '(' or '}': "{call GetUser(?, ?)}" gives "GetUser".
     */
    private static final Pattern CALL = Pattern.compile("(?is)\\s*\\{?\\s*(?:call|exec|execute)\\s+([^\\s(}]+).*");
    private final ConnectionParameter[] parameters;

    public StatementParameters(ConnectionImpl connection, String sql) throws SQLException {
        // Dropping single-quoted text keeps a '?' inside a literal such as 'a?b' from counting as
        // a marker; a null statement has no markers.
        String text = sql == null ? "" : sql.replaceAll("'[^']*'", "");
        int markerCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '?') {
                markerCount++;
            }
        }
        parameters = new ConnectionParameter[markerCount];
        // The markers list holds the same objects as the parameters array, so looking up a parsed
        // argument's value in it gives the position of its '?'.
        List<Object> markers = new ArrayList<>();
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new ConnectionParameter(null, Types.VARCHAR);
            markers.add(parameters[i]);
        }
        String procedure = procedureName(sql);
        if (procedure == null) {
            return;
        }
        try {
            List<ConnectionParameter> inputs = new ArrayList<>();
            for (ConnectionParameter parameter : SchemaCatalog.getTable(connection.newSession(), procedure).getParameters()) {
                // Only input parameters are candidates, and one named "*" is skipped.
                if (parameter.isInput() && !parameter.getName().equals("*")) {
                    inputs.add(parameter);
                }
            }
            // as ScriptContext.readInputs binds them: by name, else the n-th unnamed value the n-th input
            int unnamedCount = 0;
            for (Column argument : SqlParser.parse(sql, markers).getSetClause()) {
                // Each argument is cast to ValueExpression, and its value is looked up among the
                // markers; the result is -1 when the argument is not a '?', for example a literal.
                int marker = markers.indexOf(((ValueExpression) argument.getExpression()).getValue().getObject());
                ConnectionParameter input = null;
                if (argument.getName() == null) {
                    if (unnamedCount < inputs.size()) {
                        input = inputs.get(unnamedCount);
                    }
                    unnamedCount++;
                }
                // A named argument takes the input of the same name, ignoring case; an unnamed one
                // has a null name and matches none here. With inputs A and B, the call (?, B=?)
                // binds the first marker to A and the second to B.
                for (ConnectionParameter parameter : inputs) {
                    if (parameter.getName().equalsIgnoreCase(argument.getName())) {
                        input = parameter;
                    }
                }
                if (marker >= 0 && input != null) {
                    parameters[marker] = input;
                }
            }
        } catch (Exception e) {
            throw DriverHelper.toSQLException(e);
        }
    }

    /** The procedure a {call Name(...)} or EXECUTE Name statement runs, else null. */
    static String procedureName(String sql) {
        if (sql == null) {
            return null;
        }
        Matcher matcher = CALL.matcher(sql);
        return matcher.matches() ? matcher.group(1) : null;
    }

    public int getCount() {
        return parameters.length;
    }

    /** The parameter at a 1-based index. */
    public ConnectionParameter get(int index) {
        // Indexes are 1-based, so get(1) is the first marker; 0 or a value above getCount() throws
        // ArrayIndexOutOfBoundsException.
        return parameters[index - 1];
    }
}
