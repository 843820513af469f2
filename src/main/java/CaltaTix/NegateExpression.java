package CaltaTix;

import java.util.List;

public final class NegateExpression extends FunctionExpression
{
    /**
     * The precomputed value.
     */
    private Value result;
    
    /**
     * Constructor.
     *
     * @param context the evaluation context.
     * @param args the argument list of the expression.
     */
    public NegateExpression(final EvalContext context, final List<Argument> args)
    {
        super(context, "NEGATE", args);
    }
    
    /**
     * Returns the value of this expression, computed once from the first argument.
     *
     * @param state the state information required for the expression evaluation.
     * @return the value for this expression.
     * @throws Exception if there is any error in evaluating this expression.
     */
    @Override
    public Value evaluate(final EvalState state)
        throws Exception
    {
        // Computed only on the first call and then cached. Later calls return the same value
        // whatever state is passed in.
        if (result == null)
        {
            // Wraps the first argument in a unary minus; any further arguments are not used.
            final Expression expr = new ExpressionValue("-", getArgument(0));
            this.result = expr.evaluate(state);
        }

        return this.result;
    }
}
