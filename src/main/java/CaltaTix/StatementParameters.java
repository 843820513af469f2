package CaltaTix;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parameters a statement takes: a procedure call's script inputs, else one text value per '?'. */
public class StatementParameters {
    private static final Pattern CALL = Pattern.compile("(?is)\\s*\\{?\\s*(?:call|exec|execute)\\s+([^\\s(}]+).*");
    private final ConnectionParameter[] parameters;

    public StatementParameters(ConnectionImpl con, String sql) throws SQLException {
        String procedure = procedureName(sql);
        if (procedure != null) {
            try {
                parameters = Arrays.stream(SchemaCatalog.getTable(con.newSession(), procedure).getParameters())
                        .filter(ConnectionParameter::isInput).toArray(ConnectionParameter[]::new);
            } catch (Exception e) {
                throw DriverHelper.toSQLException(e);
            }
        } else {
            String text = sql == null ? "" : sql.replaceAll("'[^']*'", "");
            parameters = new ConnectionParameter[(int) text.chars().filter(c -> c == '?').count()];
            for (int i = 0; i < parameters.length; i++) parameters[i] = new ConnectionParameter(null, Types.VARCHAR);
        }
    }

    /** The procedure a {call Name(...)} or EXECUTE Name statement runs, else null. */
    static String procedureName(String sql) {
        Matcher m = sql == null ? null : CALL.matcher(sql);
        return m != null && m.matches() ? m.group(1) : null;
    }

    public int getCount() {
        return parameters.length;
    }

    /** The parameter at a 1-based index. */
    public ConnectionParameter get(int index) {
        return parameters[index - 1];
    }
}
