package CaltaTix;

/**
 * An expression whose value is TRUE, FALSE or NULL (unknown).
 */
public abstract class Condition extends Expression {
	/**
	 * A null truth stands for the unknown (NULL) result, not FALSE.
	 */
	static Value of(Boolean truth) {
		return new Value(truth);
	}
}
