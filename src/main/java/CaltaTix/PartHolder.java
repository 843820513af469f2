/*
 * Holds four Part objects, each created with the holder, so no field starts null.
 */
package CaltaTix;

class PartHolder
{
  public Part first = new Part();
  public Part second = new Part();
  public Part third = new Part();
  public Part fourth = new Part();
}
