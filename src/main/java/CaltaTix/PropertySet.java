/*
 * An interface with no members; a class gains only the type by implementing it.
 */
package CaltaTix;

public interface PropertySet {
}
