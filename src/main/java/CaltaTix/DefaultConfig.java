/*
 * A ValueHolder that starts with setTypesAndFlag(24, 1, false) and an indent of 3.
 */
package CaltaTix;

class DefaultConfig extends ValueHolder {
   public DefaultConfig() {
      this.setTypesAndFlag(24, 1, false);
      this.indent = 3;
   }
}
