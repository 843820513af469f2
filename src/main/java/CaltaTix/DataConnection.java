/*
 * Declares nothing; implementing it adds only the type.
 */
package CaltaTix;

public interface DataConnection {
}
