package CaltaTix;

/**
 * One slot of a SlotGroup.
 */
class Slot {
}
