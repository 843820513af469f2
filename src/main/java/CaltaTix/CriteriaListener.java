package CaltaTix;

/**
 * Implementations receive each BetweenCondition together with the criteria context it came from.
 */
public interface CriteriaListener
{
    /**
     * Called with a criteria condition.
     * @throws Exception if handling the criteria fails
     */
    void fireCriteria(CriteriaContext context, BetweenCondition cond) throws Exception;
}
