package CaltaTix;

/**
 * The operators of BetweenCondition (comparisons, BETWEEN) and UnaryCondition (the others).
 */
public enum ComparisonOperator {
	/**
	 * Adding constants at the end keeps the ordinal() of existing ones; reordering changes them.
	 */
	EQUAL, NOT_EQUAL, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL, BETWEEN,
	LIKE, NOT_LIKE, IN, NOT_IN, IS_NULL, IS_NOT_NULL, EXISTS, NOT
}
