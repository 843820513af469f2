/*
 * Evaluates one-operand SQL conditions to a three-valued result: a boolean, or Value.NULL for
 * unknown. EXISTS only runs its subquery. IS NULL, IS NOT NULL and NOT test the evaluated
 * expression. LIKE and IN return NULL for a NULL left side and otherwise follow SQL's unknown
 * rules for their operand.
 */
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

	public Expression getExpression() {
		return expression;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Expression getOperand() {
		return operand;
	}

	public String getEscape() {
		return escape;
	}

	@Override
	public Value evaluate(EvalState state) throws Exception {
		if (operator == ComparisonOperator.EXISTS) {
			// Any returned row makes EXISTS true; the row contents are never looked at.
			return of(!state.runQuery(((SubqueryColumn) expression).getQuery()).isEmpty());
		}
		Value value = expression.evaluate(state);
		switch (operator) {
			case IS_NULL:
				return of(value.isNull());
			case IS_NOT_NULL:
				return of(!value.isNull());
			case NOT:
				// NOT of NULL, or of a value asBoolean cannot read (such as "abc"), gives NULL
				// rather than false.
				return value.asBoolean() == null ? Value.NULL : of(!value.asBoolean());
			default:
				break;
		}
		if (value.isNull()) {
			return Value.NULL;
		}
		// The NOT forms share the LIKE and IN code below, with this flag inverting the outcome.
		boolean not = operator == ComparisonOperator.NOT_LIKE || operator == ComparisonOperator.NOT_IN;
		if (operator == ComparisonOperator.LIKE || operator == ComparisonOperator.NOT_LIKE) {
			Value pattern = operand.evaluate(state);
			return pattern.isNull() ? pattern : of(matchesLike(value.asString(""), pattern.asString("")) != not);
		}
		boolean found = false;
		boolean unknown = false;
		if (operand instanceof SubqueryColumn) {
			for (Object[] row : state.runQuery(((SubqueryColumn) operand).getQuery())) {
				found |= row[0] != null && value.compareTo(new Value(row[0])) == 0;
				unknown |= row[0] == null;
			}
		} else {
			for (Expression item : ((ExpressionValue) operand).getOperands()) {
				Value itemValue = item.evaluate(state);
				found |= !itemValue.isNull() && value.compareTo(itemValue) == 0;
				unknown |= itemValue.isNull();
			}
		}
		// A match decides the result. Without one, any NULL item makes it unknown: 3 IN (1, NULL)
		// and 3 NOT IN (1, NULL) are both NULL, while 3 NOT IN (1, 2) is true.
		return found ? of(!not) : unknown ? Value.NULL : of(not);
	}

	/** SQL LIKE: % any text, _ one character, case-insensitive. */
	private boolean matchesLike(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (int index = 0; index < pattern.length(); index++) {
			char character = pattern.charAt(index);
			// Only the escape string's first character counts. It makes the next pattern character
			// literal, so with escape "!" the pattern "10!%" matches only "10%". An escape
			// character at the end of the pattern has nothing to escape and is handled as an
			// ordinary character.
			if (escape != null && escape.indexOf(character) == 0 && index + 1 < pattern.length()) {
				index++;
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(index))));
			} else if (character == '%') {
				regex.append(".*");
			} else if (character == '_') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(character)));
			}
		}
		// DOTALL lets % span line breaks, and matches() requires the whole text to fit the
		// pattern.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
	}
}
