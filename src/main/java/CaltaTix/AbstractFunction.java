package CaltaTix;

/** Base of the scalar functions that work on text values (DoubleFunction). */
public abstract class AbstractFunction {
}
