/*
 * Declares no members, so implementing it adds only the type itself.
 */
package CaltaTix;

public interface Authorizer {
}
