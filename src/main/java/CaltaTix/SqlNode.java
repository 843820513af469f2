package CaltaTix;

/**
 * A node of a query plan.
 */
public class SqlNode {
}
