package CaltaTix;

/**
 * The result object an asynchronous call hands to its ResultCallback.
 */
interface CallResult {
}
