/*
 * Kinds of statement a SqlStatement records as its type, plus UNKNOWN.
 */
package CaltaTix;

public enum StatementType {
	SELECT, INSERT, UPDATE, DELETE, EXECUTE, UNKNOWN
}
