/*
 * A type with no methods; implementing it adds only the type itself.
 */
package CaltaTix;

public interface ResourceSet {
}
