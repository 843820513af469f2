package CaltaTix;

/**
 * The base of a record placeholder.
 */
class RecordStub {
}
