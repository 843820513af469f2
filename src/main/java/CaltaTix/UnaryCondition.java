package CaltaTix;

import java.util.regex.Pattern;

/**
 * expr [NOT] LIKE operand [ESCAPE escape], expr [NOT] IN operand (an ExpressionValue "," list or a SubqueryColumn),
 * expr IS [NOT] NULL, EXISTS expr (a SubqueryColumn), NOT expr.
 */
public class UnaryCondition extends Condition {
	private final Expression expression;
	private final ComparisonOperator operator;
	private final Expression operand;
	private final String escape;

	public UnaryCondition(Expression expression, ComparisonOperator operator, Expression operand, String escape) {
		this.expression = expression;
		this.operator = operator;
		this.operand = operand;
		this.escape = escape;
	}

	public Expression getExpression() { return expression; }
	public ComparisonOperator getOperator() { return operator; }
	public Expression getOperand() { return operand; }
	public String getEscape() { return escape; }

	@Override
	public Value a(EvalState state) throws Exception {
		if (operator == ComparisonOperator.EXISTS)
			return of(!state.runQuery(((SubqueryColumn) expression).getQuery()).isEmpty());
		Value x = expression.a(state);
		switch (operator) {
			case IS_NULL: return of(x.isNull());
			case IS_NOT_NULL: return of(!x.isNull());
			case NOT: return x.asBoolean() == null ? Value.NULL : of(!x.asBoolean());
			default:
		}
		if (x.isNull()) return Value.NULL;
		boolean not = operator == ComparisonOperator.NOT_LIKE || operator == ComparisonOperator.NOT_IN;
		if (operator == ComparisonOperator.LIKE || operator == ComparisonOperator.NOT_LIKE) {
			Value p = operand.a(state);
			return p.isNull() ? p : of(like(x.asString(""), p.asString("")) != not);
		}
		boolean found = false, unknown = false;
		if (operand instanceof SubqueryColumn) {
			for (Object[] row : state.runQuery(((SubqueryColumn) operand).getQuery())) {
				found |= row[0] != null && x.compareTo(new Value(row[0])) == 0;
				unknown |= row[0] == null;
			}
		} else {
			for (Expression e : ((ExpressionValue) operand).getOperands()) {
				Value v = e.a(state);
				found |= !v.isNull() && x.compareTo(v) == 0;
				unknown |= v.isNull();
			}
		}
		return found ? of(!not) : unknown ? Value.NULL : of(not);
	}

	/** SQL LIKE: % any text, _ one character, case-insensitive. */
	private boolean like(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (escape != null && escape.indexOf(c) == 0 && i + 1 < pattern.length())
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else if (c == '%') regex.append(".*");
			else if (c == '_') regex.append('.');
			else regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}
}
