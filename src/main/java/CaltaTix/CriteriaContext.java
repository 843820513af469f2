/*
 * An empty interface: it declares no methods or constants.
 */
package CaltaTix;

public interface CriteriaContext {
}
