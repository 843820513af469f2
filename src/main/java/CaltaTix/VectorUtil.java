package CaltaTix;

import java.util.Vector;

class VectorUtil {
   /**
    * Inserts the item after every element that does not sort after it, so the vector stays ordered and equal items
    * keep their arrival order.
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public static void insert(Comparable item, Vector vector) {
      int position = vector.size();
      while (position > 0 && item.compareTo(vector.elementAt(position - 1)) < 0) {
         --position;
      }
      vector.insertElementAt(item, position);
   }
}
