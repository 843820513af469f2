/*
 * An interface with no members at all.
 */
package CaltaTix;

public interface ErrorHandler {
}
