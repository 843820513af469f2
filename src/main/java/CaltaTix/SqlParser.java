/*
 * Turns SQL text into the statement model in two stages. The constructor splits the whole string
 * into tokens with one regular expression, filling three parallel lists of text, kind letter and
 * source span. The parse methods then walk those lists by recursive descent with the single cursor
 * position; accept, expect, isName and currentKind read the token under it. parse is the entry
 * point; it allows one trailing ';' and rejects any token left over.
 */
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
	/**
	 * Groups in order: 1 an unquoted name, which may start with @ or #; 2 a number such as 12, .5
	 * or 3.25; 3 a single-quoted string; 4 a double-quoted name; 5 a bracketed name; 6 a
	 * two-character operator or any other single character. Whitespace fills no group and yields
	 * no token.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\s+|([A-Za-z_@#][\\w@#$]*)|(\\d*\\.?\\d+)|'((?:[^']|'')*)'"
			+ "|\"((?:[^\"]|\"\")*)\"|\\[([^\\]]*)\\]|(<>|!=|<=|>=|\\|\\||.)");
	private static final List<String> RESERVED = Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
			"OFFSET", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "PIVOT", "AND", "OR", "NOT", "AS", "UNION", "SET",
			"VALUES", "IN", "IS", "LIKE", "BETWEEN", "ESCAPE", "ASC", "DESC", "SELECT", "FOR");
	private static final List<String> COMPARISON_OPERATORS = Arrays.asList("=", "<>", "<", "<=", ">", ">=", "!=");
	private static final List<String> AGGREGATES = Arrays.asList("COUNT", "SUM", "MIN", "MAX", "AVG");
	private static final String COUNT_MARK = "_@@@PIVOT_COUNT_AGGREGATION@@@_";

	private final String sql;
	private final List<Object> parameters;
	/**
	 * Counts the '?' markers read so far across the whole statement, including subqueries, LIMIT
	 * and OFFSET, so it is the index of the next parameter to bind.
	 */
	private int parameterIndex;
	/** Token texts, kinds (i name, q quoted name, n number, s string, o operator) and source spans. */
	private final List<String> tokenTexts = new ArrayList<String>();
	private final StringBuilder tokenKinds = new StringBuilder();
	private final List<int[]> tokenSpans = new ArrayList<int[]>();
	private int position;

	private SqlParser(String sql, List<Object> parameters) {
		this.sql = sql;
		this.parameters = parameters;
		Matcher matcher = TOKEN.matcher(sql);
		while (matcher.find()) {
			for (int group = 1; group <= 6; group++) {
				if (matcher.group(group) != null) {
					String text = matcher.group(group);
					if (group == 3) {
						// Inside a string literal a doubled quote stands for one, so 'it''s' is
						// stored as it's.
						text = text.replace("''", "'");
					} else if (group == 4) {
						text = text.replace("\"\"", "\"");
					}
					tokenTexts.add(text);
					// Maps the group to its kind letter: 1 to i, 2 to n, 3 to s, 4 and 5 both to
					// q, 6 to o, so both quoted name forms behave alike afterwards.
					tokenKinds.append("insqqo".charAt(group - 1));
					// Spans cover the whole match, quotes and brackets included, so column texts
					// and error positions refer to the original SQL.
					tokenSpans.add(new int[] {matcher.start(), matcher.end()});
				}
			}
		}
	}

	/** The statement; SELECT gives a SelectList, INSERT an InsertStatement. */
	public static SqlStatement parse(String sql, List<Object> parameters) throws DirectoryException {
		SqlParser parser = new SqlParser(sql, parameters);
		SqlStatement statement = parser.parseStatement();
		parser.accept(";");
		if (parser.position < parser.tokenTexts.size()) {
			throw parser.syntaxError("unexpected '" + parser.tokenTexts.get(parser.position) + "'");
		}
		return statement;
	}

	/** The kind of the next token, ' ' at the end. */
	private char currentKind() {
		return position < tokenTexts.size() ? tokenKinds.charAt(position) : ' ';
	}

	private boolean isKeyword(String word) {
		return currentKind() == 'i' && tokenTexts.get(position).equalsIgnoreCase(word);
	}

	private boolean isOperator(String operator) {
		return currentKind() == 'o' && tokenTexts.get(position).equals(operator);
	}

	/** Whether the next token is a quoted name or a name that is no reserved word. */
	private boolean isName() {
		return currentKind() == 'q' || (currentKind() == 'i' && !RESERVED.contains(tokenTexts.get(position).toUpperCase()));
	}

	/** Consumes the keyword or operator if it is next. */
	private boolean accept(String token) {
		// Names match keywords without regard to case and operators only exactly; a quoted name
		// never matches, so "FROM" or [NULL] stays a name.
		boolean next = isKeyword(token) || isOperator(token);
		if (next) {
			position++;
		}
		return next;
	}

	private void expect(String token) throws DirectoryException {
		if (!accept(token)) {
			throw syntaxError("expected " + token);
		}
	}

	private DirectoryException syntaxError(String what) {
		// Reports a 1-based character offset: in SELECT FROM t the failing token FROM starts at
		// offset 7, giving position 8.
		String location = position < tokenTexts.size()
				? " near '" + tokenTexts.get(position) + "' at position " + (tokenSpans.get(position)[0] + 1)
				: " at the end of the statement";
		return ErrorFactory.create(ErrorCategory.SQL, "Syntax error: " + what + location + ".");
	}

	private String parseName() throws DirectoryException {
		if (!isName()) {
			throw syntaxError("expected a name");
		}
		String name = tokenTexts.get(position);
		position++;
		return name;
	}

	/** name{.name}, e.g. INFORMATION_SCHEMA.TABLES */
	private String parseQualifiedName() throws DirectoryException {
		String name = parseName();
		while (accept(".")) {
			// Quoted parts lose their quotes when joined, so [my table].x yields my table.x.
			name += "." + parseName();
		}
		return name;
	}

	/** [AS] alias, null when none follows. */
	private String parseAlias() throws DirectoryException {
		if (accept("AS")) {
			return parseName();
		}
		// Without AS, any following name that is not a reserved word becomes the alias, so SELECT
		// a b names the column b.
		return isName() ? parseName() : null;
	}

	private SqlStatement parseStatement() throws DirectoryException {
		if (isKeyword("SELECT")) {
			return parseSelect();
		}
		SqlStatement statement;
		if (accept("INSERT")) {
			expect("INTO");
			statement = new InsertStatement(parseQualifiedName());
			List<String> columns = new ArrayList<String>();
			expect("(");
			do {
				columns.add(parseName());
			} while (accept(","));
			expect(")");
			expect("VALUES");
			expect("(");
			// Reads exactly one value per listed column, so (a, b) VALUES (1) fails at the ) with
			// expected ,.
			for (int index = 0; index < columns.size(); index++) {
				if (index > 0) {
					expect(",");
				}
				statement.getSetClause().add(parseConstantItem(columns.get(index)));
			}
			expect(")");
		} else if (accept("UPDATE")) {
			statement = new SqlStatement(StatementType.UPDATE, parseQualifiedName());
			expect("SET");
			do {
				String column = parseName();
				expect("=");
				statement.getSetClause().add(parseConstantItem(column));
			} while (accept(","));
		} else if (accept("DELETE")) {
			expect("FROM");
			statement = new SqlStatement(StatementType.DELETE, parseQualifiedName());
		} else if (accept("EXEC") || accept("EXECUTE")) {
			statement = new SqlStatement(StatementType.EXECUTE, parseQualifiedName());
			if (currentKind() != ' ' && !isOperator(";")) {
				parseInputs(statement);
			}
		} else if (accept("{")) {
			expect("CALL");
			statement = new SqlStatement(StatementType.EXECUTE, parseQualifiedName());
			// Empty parentheses consume both tokens and add no inputs; with no parentheses at all
			// the call goes straight to the closing brace.
			if (accept("(") && !accept(")")) {
				parseInputs(statement);
				expect(")");
			}
			expect("}");
		} else {
			throw syntaxError("expected SELECT, INSERT, UPDATE, DELETE or EXECUTE");
		}
		// UPDATE, DELETE and EXECUTE take an optional WHERE after their own clauses; INSERT never
		// reads one, so a WHERE there is left for parse to reject.
		if (statement.getType() != StatementType.INSERT && accept("WHERE")) {
			statement.setWhere(parseExpression());
		}
		return statement;
	}

	/** [@]name = value or value, separated by commas. */
	private void parseInputs(SqlStatement execute) throws DirectoryException {
		do {
			String input = null;
			// Looks one token ahead: a name followed by = starts a named input; anything else is a
			// positional value whose item name stays null.
			if (isName() && position + 1 < tokenTexts.size() && "=".equals(tokenTexts.get(position + 1))) {
				// @x is a single name token, so the leading @ is stripped here; the following
				// position++ skips the =.
				input = parseName().replaceFirst("^@", "");
				position++;
			}
			execute.getSetClause().add(parseConstantItem(input));
		} while (accept(","));
	}

	/** A constant expression as the named item of a SET / VALUES / EXEC list. */
	private Column parseConstantItem(String column) throws DirectoryException {
		int first = position;
		Expression expression = parseExpression();
		try {
			if (expression.isConstant()) {
				return new DerivedColumn(column, new ValueExpression(expression.getValue()));
			}
		} catch (Exception e) {
			throw ErrorFactory.create(ErrorCategory.SQL, e.getMessage());
		}
		// Rewinds to the item's first token so the error points at the start of the non-constant
		// value, not past it.
		position = first;
		throw syntaxError("expected a constant value");
	}

	private SelectList parseSelect() throws DirectoryException {
		expect("SELECT");
		SelectList select = new SelectList();
		select.setDistinct(accept("DISTINCT"));
		do {
			int first = position;
			Expression expression = parseExpression();
			boolean star = expression instanceof ColumnRef && ((ColumnRef) expression).isStar();
			Column column = Column.of(expression, star ? null : parseAlias());
			// Keeps the exact source text of the item from its first to its last token, alias
			// included: in SELECT a + 1 AS x the text is a + 1 AS x.
			column.setText(sql.substring(tokenSpans.get(first)[0], tokenSpans.get(position - 1)[1]));
			select.getColumns().add(column);
		} while (accept(","));
		// The clauses are read only in this fixed order; a clause out of order stays unread and
		// fails in parse or at a subquery's closing parenthesis.
		if (accept("FROM")) {
			parseFrom(select);
		}
		if (accept("PIVOT")) {
			parsePivot(select);
		}
		if (accept("WHERE")) {
			select.setWhere(parseExpression());
		}
		if (accept("GROUP")) {
			expect("BY");
			do {
				select.getGroupBy().add(Column.of(parseExpression(), null));
			} while (accept(","));
		}
		if (accept("HAVING")) {
			select.setHaving(parseExpression());
		}
		if (accept("ORDER")) {
			expect("BY");
			do {
				Column column = Column.of(parseExpression(), null);
				column.setDescending(accept("DESC"));
				if (!column.isDescending()) {
					accept("ASC");
				}
				select.getOrderBy().add(column);
			} while (accept(","));
		}
		if (accept("LIMIT")) {
			select.setLimit(parseWholeNumber());
			if (accept("OFFSET")) {
				select.setOffset(parseWholeNumber());
			}
		}
		return select;
	}

	/** A whole number or a '?' bound to one (LIMIT, OFFSET). */
	private int parseWholeNumber() throws DirectoryException {
		Value value = Value.NULL;
		// Only a number literal or '?' is read; any other token is not consumed and leaves
		// Value.NULL for the integral check below.
		if (currentKind() == 'n' || isOperator("?")) {
			value = ((ValueExpression) parsePrimary()).getValue();
		}
		if (!value.isIntegral()) {
			throw syntaxError("expected a whole number");
		}
		return value.asInt(0);
	}

	/** Tables joined by commas and [INNER | LEFT [OUTER] | CROSS] JOIN ... [ON ...]; table-valued functions. */
	private void parseFrom(SelectList select) throws DirectoryException {
		ColumnList<SelectBuilder> items = new ColumnList<SelectBuilder>();
		FunctionReference firstFunction = null;
		FunctionReference lastFunction = null;
		String joinType = null;
		do {
			SelectBuilder item = null;
			if (accept("(")) {
				SelectList inner = parseSelect();
				expect(")");
				item = new SelectBuilder(inner, parseAlias());
			} else {
				String name = parseQualifiedName();
				if (accept("(")) {
					// A name followed by ( is a table-valued function; functions form their own
					// chain through setNext and never enter items.
					EvalContext call = new EvalContext(name, null, parseArguments(), null);
					FunctionReference function = new FunctionReference(call, parseAlias());
					if (lastFunction == null) {
						firstFunction = function;
					} else {
						lastFunction.setNext(function);
					}
					lastFunction = function;
				} else {
					item = new SelectBuilder(name, parseAlias());
					// The first plain table read in this FROM becomes the statement's table name;
					// later tables and subqueries leave it unchanged.
					if (select.getTableName() == null) {
						select.setTableName(name);
					}
				}
			}
			if (item != null) {
				if (joinType != null) {
					// The join type read after the previous item belongs to this item, the
					// right-hand side; ON is optional.
					item.setJoin(joinType, accept("ON") ? parseExpression() : null);
				}
				items.add(item);
			}
			// For FROM a, b LEFT OUTER JOIN c ON x = y, the comma gives b CROSS; LEFT is then read
			// back from the consumed token, OUTER is skipped, and c gets LEFT with the ON
			// condition.
			joinType = accept(",") ? "CROSS" : accept("JOIN") ? "INNER" : null;
			if (joinType == null && (accept("INNER") || accept("CROSS") || accept("LEFT"))) {
				joinType = tokenTexts.get(position - 1).toUpperCase();
				accept("OUTER");
				expect("JOIN");
			}
		} while (joinType != null);
		// At least one table or subquery is required; a FROM made only of functions is rejected.
		if (items.isEmpty()) {
			throw syntaxError("expected a table");
		}
		// A single item is the source itself; several are wrapped in one join builder, and the
		// head of the function chain is attached to it.
		SelectBuilder source = items.size() == 1 ? items.get(0) : new SelectBuilder(items);
		select.setSource(source.withFunctionCall(firstFunction));
	}

	/** PIVOT (AGG(col | *) FOR forcol IN (v1, ...)) [alias] */
	private void parsePivot(SelectList select) throws DirectoryException {
		expect("(");
		String aggregate = parseName().toUpperCase();
		expect("(");
		List<Argument> arguments = new ArrayList<Argument>();
		ColumnRef column = accept("*") ? null : parseColumnRef();
		expect(")");
		// COUNT, and any aggregate over *, gets the marker column in place of its argument.
		arguments.add(column == null || aggregate.equals("COUNT") ? new ColumnRef(null, COUNT_MARK, null) : column);
		expect("FOR");
		ColumnRef forColumn = parseColumnRef();
		expect("IN");
		expect("(");
		do {
			if (currentKind() == 'o' || currentKind() == ' ') {
				throw syntaxError("expected a pivot value");
			}
			// Each value is the raw text of one non-operator token, so 'x', x and "x" all name the
			// same pivot column x.
			arguments.add(new ColumnRef(null, tokenTexts.get(position), null));
			position++;
		} while (accept(","));
		expect(")");
		expect(")");
		parseAlias();
		select.setPivot(new EvalContext(aggregate, null, arguments, null));
		select.getPivot().setInput(forColumn);
	}

	private ColumnRef parseColumnRef() throws DirectoryException {
		String name = parseName();
		return accept(".") ? new ColumnRef(name, parseName(), null) : new ColumnRef(null, name, null);
	}

	/** The arguments of a call up to its closing parenthesis. */
	private List<Argument> parseArguments() throws DirectoryException {
		List<Argument> arguments = new ArrayList<Argument>();
		if (!accept(")")) {
			do {
				arguments.add(parseExpression());
			} while (accept(","));
			expect(")");
		}
		return arguments;
	}

	// expressions, lowest precedence first: OR, AND, NOT, predicates, + - ||, * /, unary -

	private Expression parseExpression() throws DirectoryException {
		Expression left = parseAnd();
		while (accept("OR")) {
			left = new LogicalCondition(left, LogicalOperator.Or, parseAnd());
		}
		return left;
	}

	private Expression parseAnd() throws DirectoryException {
		Expression left = parseNot();
		while (accept("AND")) {
			left = new LogicalCondition(left, LogicalOperator.And, parseNot());
		}
		return left;
	}

	private Expression parseNot() throws DirectoryException {
		if (accept("NOT")) {
			return new UnaryCondition(parseNot(), ComparisonOperator.NOT, null, null);
		}
		return parsePredicate();
	}

	private Expression parsePredicate() throws DirectoryException {
		if (accept("EXISTS")) {
			return new UnaryCondition(parsePrimary(), ComparisonOperator.EXISTS, null, null);
		}
		Expression left = parseAdditive();
		// The operator's index in COMPARISON_OPERATORS serves as the ComparisonOperator ordinal,
		// so the list and the enum's first constants must keep the same order.
		int operatorIndex = currentKind() == 'o' ? COMPARISON_OPERATORS.indexOf(tokenTexts.get(position)) : -1;
		if (operatorIndex >= 0) {
			position++;
			// "!=" is NOT_EQUAL, like "<>"
			ComparisonOperator operator = ComparisonOperator.values()[operatorIndex == 6 ? 1 : operatorIndex];
			// A plain comparison is a BetweenCondition with no lower bound and the right operand
			// as its upper one; only one comparison is read, so in a = b = c the second = is left
			// unread here.
			return new BetweenCondition(left, operator, false, null, parseAdditive());
		}
		if (accept("IS")) {
			boolean negated = accept("NOT");
			expect("NULL");
			return new UnaryCondition(left, negated ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null, null);
		}
		// A NOT here can only precede BETWEEN, LIKE or IN; IS NOT NULL was handled above.
		boolean negated = accept("NOT");
		if (accept("BETWEEN")) {
			Expression lower = parseAdditive();
			expect("AND");
			return new BetweenCondition(left, ComparisonOperator.BETWEEN, negated, lower, parseAdditive());
		}
		if (accept("LIKE")) {
			Expression pattern = parseAdditive();
			String escape = null;
			if (accept("ESCAPE")) {
				if (currentKind() != 's') {
					throw syntaxError("expected an escape character");
				}
				escape = tokenTexts.get(position);
				position++;
			}
			return new UnaryCondition(left, negated ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, pattern, escape);
		}
		if (accept("IN")) {
			Expression operand;
			if (isOperator("(") && position + 1 < tokenTexts.size() && tokenTexts.get(position + 1).equalsIgnoreCase("SELECT")) {
				operand = parsePrimary();
			} else {
				expect("(");
				List<Expression> items = new ArrayList<Expression>();
				do {
					items.add(parseAdditive());
				} while (accept(","));
				expect(")");
				operand = new ExpressionValue(",", items.toArray(new Expression[0]));
			}
			return new UnaryCondition(left, negated ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, operand, null);
		}
		if (negated) {
			throw syntaxError("expected BETWEEN, LIKE or IN");
		}
		return left;
	}

	private Expression parseAdditive() throws DirectoryException {
		Expression left = parseMultiplicative();
		// || concatenation shares the precedence of + and -, and all three associate to the left:
		// a - b - c is (a - b) - c.
		while (isOperator("+") || isOperator("-") || isOperator("||")) {
			String operator = tokenTexts.get(position);
			position++;
			left = new ExpressionValue(operator, left, parseMultiplicative());
		}
		return left;
	}

	private Expression parseMultiplicative() throws DirectoryException {
		Expression left = parseUnary();
		while (isOperator("*") || isOperator("/")) {
			String operator = tokenTexts.get(position);
			position++;
			left = new ExpressionValue(operator, left, parseUnary());
		}
		return left;
	}

	private Expression parseUnary() throws DirectoryException {
		if (accept("-")) {
			return new ExpressionValue("-", parseUnary());
		}
		accept("+");
		return parsePrimary();
	}

	private Expression parsePrimary() throws DirectoryException {
		char kind = currentKind();
		String text = kind == ' ' ? "" : tokenTexts.get(position);
		if (kind == 's' || kind == 'n') {
			position++;
			if (kind == 's') {
				return new ValueExpression(text);
			}
			// A literal with a decimal point becomes a Double (2.5, .5); any other becomes a Long
			// (42).
			return new ValueExpression(text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text));
		}
		if (accept("?")) {
			// Parameters bind in reading order: in a = ? AND b IN (SELECT c FROM t WHERE d = ?)
			// the first gets index 0 and the second index 1; a missing list or index gives null.
			int index = parameterIndex;
			parameterIndex++;
			return new ValueExpression(parameters != null && index < parameters.size() ? parameters.get(index) : null);
		}
		if (accept("*")) {
			return new ColumnRef(null, "*", null);
		}
		if (accept("(")) {
			Expression inner = isKeyword("SELECT") ? new SubqueryColumn(parseSelect()) : parseExpression();
			expect(")");
			return inner;
		}
		if (accept("NULL") || accept("TRUE") || accept("FALSE")) {
			return new ValueExpression(text.equalsIgnoreCase("NULL") ? null : Boolean.valueOf(text));
		}
		if (!isName()) {
			throw syntaxError("expected an expression");
		}
		String name = parseName();
		if (kind == 'i' && accept("(")) {
			String upper = name.toUpperCase();
			if (!AGGREGATES.contains(upper)) {
				return new EvalContext(name, null, parseArguments(), null);
			}
			boolean distinct = accept("DISTINCT");
			Expression argument = accept("*") ? null : parseExpression();
			expect(")");
			return new AggregateColumn(upper, null, argument, false, distinct, null);
		}
		if (!accept(".")) {
			return new ColumnRef(null, name, null);
		}
		return new ColumnRef(name, accept("*") ? "*" : parseName(), null);
	}
}
