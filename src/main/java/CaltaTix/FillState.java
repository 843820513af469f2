package CaltaTix;

/**
 * Defines fill-state flags.
 */
enum FillState {
	Empty,
	Partial,
	Full
}
