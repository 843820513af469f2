package CaltaTix;

/**
 * Told about a transfer's progress.
 */
interface TransferListener {
}
