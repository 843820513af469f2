package CaltaTix;

/**
 * The settings a transfer runs with.
 */
class TransferConfig {
}
