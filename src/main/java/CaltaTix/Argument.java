package CaltaTix;

/**
 * An argument of a function call: every Expression is one.
 */
public interface Argument {
}
