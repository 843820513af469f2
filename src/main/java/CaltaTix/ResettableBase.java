package CaltaTix;

/**
 * A state object that can be set back to its start.
 */
abstract class ResettableBase {
   public abstract void reset();
}
