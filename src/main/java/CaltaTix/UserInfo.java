/*
 * Declares an empty interface, a type with no members.
 */
package CaltaTix;

public interface UserInfo {
}
