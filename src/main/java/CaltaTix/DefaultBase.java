package CaltaTix;

/**
 * Settings built from a start value; c is the default one.
 */
class DefaultBase {
   protected static final int c = 0;
   protected final int value;

   DefaultBase(int value) {
      this.value = value;
   }
}
