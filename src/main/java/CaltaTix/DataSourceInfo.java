/*
 * A member-less interface, with no methods or constants.
 */
package CaltaTix;

public interface DataSourceInfo {
}
