/*
 * Holds four public Slot fields, each given a new Slot on construction.
 */
package CaltaTix;

class SlotGroup {
   public Slot first = new Slot();
   public Slot second = new Slot();
   public Slot third = new Slot();
   public Slot fourth = new Slot();
}
