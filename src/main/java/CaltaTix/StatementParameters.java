package CaltaTix;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parameters a statement takes: one a '?', text, or for a procedure call the script input the '?' binds. */
public class StatementParameters {
    private static final Pattern CALL = Pattern.compile("(?is)\\s*\\{?\\s*(?:call|exec|execute)\\s+([^\\s(}]+).*");
    private final ConnectionParameter[] parameters;

    public StatementParameters(ConnectionImpl con, String sql) throws SQLException {
        String text = sql == null ? "" : sql.replaceAll("'[^']*'", "");
        parameters = new ConnectionParameter[(int) text.chars().filter(c -> c == '?').count()];
        List<Object> markers = new ArrayList<>();
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new ConnectionParameter(null, Types.VARCHAR);
            markers.add(parameters[i]);
        }
        String procedure = procedureName(sql);
        if (procedure == null) return;
        try {
            List<ConnectionParameter> inputs = new ArrayList<>();
            for (ConnectionParameter p : SchemaCatalog.getTable(con.newSession(), procedure).getParameters()) {
                if (p.isInput() && !p.getName().equals("*")) inputs.add(p);
            }
            // as Context2.readInputs binds them: by name, else the n-th unnamed value the n-th input
            int unnamed = 0;
            for (Column argument : SqlParser.parse(sql, markers).getSetClause()) {
                int marker = markers.indexOf(((ValueExpression) argument.getExpression()).getValue().getObject());
                ConnectionParameter input = argument.getName() == null && unnamed < inputs.size() ? inputs.get(unnamed) : null;
                if (argument.getName() == null) unnamed++;
                for (ConnectionParameter p : inputs) if (p.getName().equalsIgnoreCase(argument.getName())) input = p;
                if (marker >= 0 && input != null) parameters[marker] = input;
            }
        } catch (Exception e) {
            throw DriverHelper.toSQLException(e);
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
