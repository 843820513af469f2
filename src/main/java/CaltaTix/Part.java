package CaltaTix;

/**
 * One part of a PartHolder.
 */
class Part {
}
