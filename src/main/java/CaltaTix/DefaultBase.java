package CaltaTix;

/**
 * Settings built from a start value; DEFAULT_VALUE is the default one.
 */
class DefaultBase {
   protected static final int DEFAULT_VALUE = 0;
   protected final int value;

   /**
    * The value is set once here; the field is final, so subclasses can read it but never change
    * it.
    */
   DefaultBase(int value) {
      this.value = value;
   }
}
