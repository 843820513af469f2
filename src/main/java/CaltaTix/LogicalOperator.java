/*
 * Two constants, And with ordinal 0 and Or with ordinal 1.
 */
package CaltaTix;

public enum LogicalOperator {
	And, Or
}
