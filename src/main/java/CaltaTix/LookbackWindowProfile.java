/*
 * Configures a ValueHolder with fixed type codes, a cleared flag and indent 3.
 */
package CaltaTix;

class LookbackWindowProfile extends ValueHolder
{
  public LookbackWindowProfile()
  {
    this.setTypesAndFlag(9, 6, false);
    this.indent = 3;
  }
}
