/*
 * Declares no methods, so implementing it adds nothing a caller can invoke.
 */
package CaltaTix;

public interface LogSource {
}
