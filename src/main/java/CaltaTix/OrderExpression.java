package CaltaTix;

/** An ORDER BY item: its expression. */
public interface OrderExpression {
    /**
     * KeyColumn returns the expression given at its construction.
     */
    Expression getExpression();
}
