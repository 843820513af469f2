package CaltaTix;

/**
 * One clause of a statement.
 */
class Clause extends Settings {
}
