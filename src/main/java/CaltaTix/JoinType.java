/*
 * Join kinds: inner, left and left semi.
 */
package CaltaTix;

public enum JoinType {
    INNER, LEFT, LEFT_SEMI
}
