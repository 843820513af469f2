package CaltaTix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one SQL statement (SELECT, INSERT, UPDATE, DELETE, EXEC[UTE], {call ...}) into the statement model,
 * binding the '?' parameters to the given values in order.
 */
public class SqlParser {
	private static final Pattern TOKEN = Pattern.compile("\\s+|([A-Za-z_@#][\\w@#$]*)|(\\d*\\.?\\d+)|'((?:[^']|'')*)'"
			+ "|\"((?:[^\"]|\"\")*)\"|\\[([^\\]]*)\\]|(<>|!=|<=|>=|\\|\\||.)");
	private static final List<String> RESERVED = Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
			"OFFSET", "JOIN", "INNER", "LEFT", "OUTER", "CROSS", "ON", "PIVOT", "AND", "OR", "NOT", "AS", "UNION", "SET",
			"VALUES", "IN", "IS", "LIKE", "BETWEEN", "ESCAPE", "ASC", "DESC", "SELECT", "FOR");
	private static final String COUNT_MARK = "_@@@PIVOT_COUNT_AGGREGATION@@@_";

	private final String sql;
	private final List<Object> params;
	private int paramIndex;
	/** Token texts, kinds (i name, q quoted name, n number, s string, o operator) and source spans. */
	private final List<String> texts = new ArrayList<String>();
	private final StringBuilder kinds = new StringBuilder();
	private final List<int[]> spans = new ArrayList<int[]>();
	private int pos;

	private SqlParser(String sql, List<Object> params) {
		this.sql = sql;
		this.params = params;
		Matcher m = TOKEN.matcher(sql);
		while (m.find()) {
			for (int g = 1; g <= 6; g++) {
				if (m.group(g) != null) {
					texts.add(g == 3 || g == 4 ? m.group(g).replace(g == 3 ? "''" : "\"\"", g == 3 ? "'" : "\"") : m.group(g));
					kinds.append("insqqo".charAt(g - 1));
					spans.add(new int[] {m.start(), m.end()});
				}
			}
		}
	}

	/** The statement; SELECT gives a SelectList, INSERT an InsertStatement. */
	public static SqlStatement parse(String sql, List<Object> params) throws DirectoryException {
		SqlParser p = new SqlParser(sql, params);
		SqlStatement stmt = p.statement();
		p.accept(";");
		if (p.pos < p.texts.size()) throw p.error("unexpected '" + p.texts.get(p.pos) + "'");
		return stmt;
	}

	private char kind() { return pos < texts.size() ? kinds.charAt(pos) : ' '; }
	private boolean isWord(String w) { return kind() == 'i' && texts.get(pos).equalsIgnoreCase(w); }
	private boolean isOp(String op) { return kind() == 'o' && texts.get(pos).equals(op); }
	private boolean isName() { return kind() == 'q' || kind() == 'i' && !RESERVED.contains(texts.get(pos).toUpperCase()); }

	/** Consumes the keyword or operator if it is next. */
	private boolean accept(String token) {
		boolean next = isWord(token) || isOp(token);
		if (next) pos++;
		return next;
	}

	private void expect(String token) throws DirectoryException {
		if (!accept(token)) throw error("expected " + token);
	}

	private DirectoryException error(String what) {
		String where = pos < texts.size() ? " near '" + texts.get(pos) + "' at position " + (spans.get(pos)[0] + 1)
				: " at the end of the statement";
		return ErrorFactory.create(ErrorCategory.SQL, "Syntax error: " + what + where + ".");
	}

	private String name() throws DirectoryException {
		if (!isName()) throw error("expected a name");
		return texts.get(pos++);
	}

	/** name{.name}, e.g. INFORMATION_SCHEMA.TABLES */
	private String qualifiedName() throws DirectoryException {
		String name = name();
		while (accept(".")) name += "." + name();
		return name;
	}

	private String alias() throws DirectoryException {
		return accept("AS") ? name() : isName() ? name() : null;
	}

	private SqlStatement statement() throws DirectoryException {
		if (isWord("SELECT")) return select();
		SqlStatement stmt;
		if (accept("INSERT")) {
			expect("INTO");
			stmt = new InsertStatement(qualifiedName());
			List<String> columns = new ArrayList<String>();
			expect("(");
			do columns.add(name()); while (accept(","));
			expect(")");
			expect("VALUES");
			expect("(");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) expect(",");
				stmt.getSetClause().add(value(columns.get(i)));
			}
			expect(")");
		} else if (accept("UPDATE")) {
			stmt = new SqlStatement(StatementType.UPDATE, qualifiedName());
			expect("SET");
			do {
				String column = name();
				expect("=");
				stmt.getSetClause().add(value(column));
			} while (accept(","));
		} else if (accept("DELETE")) {
			expect("FROM");
			stmt = new SqlStatement(StatementType.DELETE, qualifiedName());
		} else if (accept("EXEC") || accept("EXECUTE")) {
			stmt = new SqlStatement(StatementType.EXECUTE, qualifiedName());
			if (kind() != ' ' && !isOp(";")) inputs(stmt);
		} else if (accept("{")) {
			expect("CALL");
			stmt = new SqlStatement(StatementType.EXECUTE, qualifiedName());
			if (accept("(") && !accept(")")) {
				inputs(stmt);
				expect(")");
			}
			expect("}");
		} else {
			throw error("expected SELECT, INSERT, UPDATE, DELETE or EXECUTE");
		}
		if (stmt.getType() != StatementType.INSERT && accept("WHERE")) stmt.setWhere(expression());
		return stmt;
	}

	/** [@]name = value or value, separated by commas. */
	private void inputs(SqlStatement exec) throws DirectoryException {
		do {
			String input = null;
			if (isName() && pos + 1 < texts.size() && "=".equals(texts.get(pos + 1))) {
				input = name().replaceFirst("^@", "");
				pos++;
			}
			exec.getSetClause().add(value(input));
		} while (accept(","));
	}

	/** A constant expression as the named item of a SET / VALUES / EXEC list. */
	private Column value(String column) throws DirectoryException {
		int first = pos;
		Expression e = expression();
		try {
			if (e.isConstant()) return new DerivedColumn(column, new ValueExpression(e.getValue()));
		} catch (Exception ex) {
			throw ErrorFactory.create(ErrorCategory.SQL, ex.getMessage());
		}
		pos = first;
		throw error("expected a constant value");
	}

	private SelectList select() throws DirectoryException {
		expect("SELECT");
		SelectList select = new SelectList();
		select.setDistinct(accept("DISTINCT"));
		do {
			int first = pos;
			Expression e = expression();
			Column column = Column.of(e, e instanceof ColumnRef && ((ColumnRef) e).isStar() ? null : alias());
			column.setText(sql.substring(spans.get(first)[0], spans.get(pos - 1)[1]));
			select.getColumns().add(column);
		} while (accept(","));
		if (accept("FROM")) from(select);
		if (accept("PIVOT")) pivot(select);
		if (accept("WHERE")) select.setWhere(expression());
		if (accept("GROUP")) {
			expect("BY");
			do select.getGroupBy().add(Column.of(expression(), null)); while (accept(","));
		}
		if (accept("HAVING")) select.setHaving(expression());
		if (accept("ORDER")) {
			expect("BY");
			do {
				Column column = Column.of(expression(), null);
				column.setDescending(accept("DESC"));
				if (!column.isDescending()) accept("ASC");
				select.getOrderBy().add(column);
			} while (accept(","));
		}
		if (accept("LIMIT")) {
			select.setLimit(number());
			if (accept("OFFSET")) select.setOffset(number());
		}
		return select;
	}

	private int number() throws DirectoryException {
		Value v = kind() == 'n' || isOp("?") ? ((ValueExpression) primary()).getValue() : Value.NULL;
		if (!v.isIntegral()) throw error("expected a whole number");
		return v.asInt(0);
	}

	/** Tables joined by commas and [INNER | LEFT [OUTER] | CROSS] JOIN ... [ON ...]; table-valued functions. */
	private void from(SelectList select) throws DirectoryException {
		ColumnList<SelectBuilder> items = new ColumnList<SelectBuilder>();
		FunctionReference first = null, last = null;
		String joinType = null;
		do {
			SelectBuilder item = null;
			if (accept("(")) {
				SelectList inner = select();
				expect(")");
				item = new SelectBuilder(inner, alias());
			} else {
				String name = qualifiedName();
				if (accept("(")) {
					FunctionReference f = new FunctionReference(new EvalContext(name, null, arguments(), null), alias());
					if (last == null) first = f;
					else last.setNext(f);
					last = f;
				} else {
					item = new SelectBuilder(name, alias());
					if (select.getTableName() == null) select.setTableName(name);
				}
			}
			if (item != null) {
				if (joinType != null) item.setJoin(joinType, accept("ON") ? expression() : null);
				items.add(item);
			}
			joinType = accept(",") ? "CROSS" : accept("JOIN") ? "INNER" : null;
			if (joinType == null && (accept("INNER") || accept("CROSS") || accept("LEFT"))) {
				joinType = texts.get(pos - 1).toUpperCase();
				accept("OUTER");
				expect("JOIN");
			}
		} while (joinType != null);
		if (items.isEmpty()) throw error("expected a table");
		select.setSource((items.size() == 1 ? items.get(0) : new SelectBuilder(items)).withFunctionCall(first));
	}

	/** PIVOT (AGG(col | *) FOR forcol IN (v1, ...)) [alias] */
	private void pivot(SelectList select) throws DirectoryException {
		expect("(");
		String agg = name().toUpperCase();
		expect("(");
		List<Argument> args = new ArrayList<Argument>();
		ColumnRef column = accept("*") ? null : columnRef();
		expect(")");
		args.add(column == null || agg.equals("COUNT") ? new ColumnRef(null, COUNT_MARK, null) : column);
		expect("FOR");
		ColumnRef forColumn = columnRef();
		expect("IN");
		expect("(");
		do {
			if (kind() == 'o' || kind() == ' ') throw error("expected a pivot value");
			args.add(new ColumnRef(null, texts.get(pos++), null));
		} while (accept(","));
		expect(")");
		expect(")");
		alias();
		select.setPivot(new EvalContext(agg, null, args, null));
		select.getPivot().setInput(forColumn);
	}

	private ColumnRef columnRef() throws DirectoryException {
		String name = name();
		return accept(".") ? new ColumnRef(name, name(), null) : new ColumnRef(null, name, null);
	}

	private List<Argument> arguments() throws DirectoryException {
		List<Argument> args = new ArrayList<Argument>();
		if (!accept(")")) {
			do args.add(expression()); while (accept(","));
			expect(")");
		}
		return args;
	}

	// expressions, lowest precedence first: OR, AND, NOT, predicates, + - ||, * /, unary -

	private Expression expression() throws DirectoryException {
		Expression left = and();
		while (accept("OR")) left = new LogicalCondition(left, LogicalOperator.Or, and());
		return left;
	}

	private Expression and() throws DirectoryException {
		Expression left = not();
		while (accept("AND")) left = new LogicalCondition(left, LogicalOperator.And, not());
		return left;
	}

	private Expression not() throws DirectoryException {
		return accept("NOT") ? new UnaryCondition(not(), ComparisonOperator.NOT, null, null) : predicate();
	}

	private Expression predicate() throws DirectoryException {
		if (accept("EXISTS")) return new UnaryCondition(primary(), ComparisonOperator.EXISTS, null, null);
		Expression left = additive();
		List<String> ops = Arrays.asList("=", "<>", "<", "<=", ">", ">=", "!=");
		int op = kind() == 'o' ? ops.indexOf(texts.get(pos)) : -1;
		if (op >= 0 && ++pos > 0)
			return new BetweenCondition(left, ComparisonOperator.values()[op == 6 ? 1 : op], false, null, additive());
		if (accept("IS")) {
			boolean not = accept("NOT");
			expect("NULL");
			return new UnaryCondition(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null, null);
		}
		boolean not = accept("NOT");
		if (accept("BETWEEN")) {
			Expression lower = additive();
			expect("AND");
			return new BetweenCondition(left, ComparisonOperator.BETWEEN, not, lower, additive());
		}
		if (accept("LIKE")) {
			Expression pattern = additive();
			String escape = null;
			if (accept("ESCAPE")) {
				if (kind() != 's') throw error("expected an escape character");
				escape = texts.get(pos++);
			}
			return new UnaryCondition(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, pattern, escape);
		}
		if (accept("IN")) {
			Expression operand;
			if (isOp("(") && pos + 1 < texts.size() && texts.get(pos + 1).equalsIgnoreCase("SELECT")) {
				operand = primary();
			} else {
				expect("(");
				List<Expression> items = new ArrayList<Expression>();
				do items.add(additive()); while (accept(","));
				expect(")");
				operand = new ExpressionValue(",", items.toArray(new Expression[0]));
			}
			return new UnaryCondition(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, operand, null);
		}
		if (not) throw error("expected BETWEEN, LIKE or IN");
		return left;
	}

	private Expression additive() throws DirectoryException {
		Expression left = multiplicative();
		while (isOp("+") || isOp("-") || isOp("||")) left = new ExpressionValue(texts.get(pos++), left, multiplicative());
		return left;
	}

	private Expression multiplicative() throws DirectoryException {
		Expression left = unary();
		while (isOp("*") || isOp("/")) left = new ExpressionValue(texts.get(pos++), left, unary());
		return left;
	}

	private Expression unary() throws DirectoryException {
		if (accept("-")) return new ExpressionValue("-", unary());
		accept("+");
		return primary();
	}

	private Expression primary() throws DirectoryException {
		char kind = kind();
		String text = kind == ' ' ? "" : texts.get(pos);
		if (kind == 's' || kind == 'n') {
			pos++;
			return new ValueExpression(kind == 's' ? text : text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text));
		}
		if (accept("?")) {
			int i = paramIndex++;
			return new ValueExpression(params != null && i < params.size() ? params.get(i) : null);
		}
		if (accept("*")) return new ColumnRef(null, "*", null);
		if (accept("(")) {
			Expression e = isWord("SELECT") ? new SubqueryColumn(select()) : expression();
			expect(")");
			return e;
		}
		if (accept("NULL") || accept("TRUE") || accept("FALSE"))
			return new ValueExpression(text.equalsIgnoreCase("NULL") ? null : Boolean.valueOf(text));
		if (!isName()) throw error("expected an expression");
		String name = name();
		if (kind == 'i' && accept("(")) {
			String upper = name.toUpperCase();
			if (!Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG").contains(upper))
				return new EvalContext(name, null, arguments(), null);
			boolean distinct = accept("DISTINCT");
			Expression arg = accept("*") ? null : expression();
			expect(")");
			return new AggregateColumn(upper, null, arg, false, distinct, null);
		}
		if (!accept(".")) return new ColumnRef(null, name, null);
		return new ColumnRef(name, accept("*") ? "*" : name(), null);
	}
}
