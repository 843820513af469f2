package CaltaTix;

/**
 * A piece of a query: its text and its kind.
 */
class QueryElement {
   private String text = "";
   private int kind;

   void assign(String text, int kind) {
      this.text = text;
      this.kind = kind;
   }

   String getText() {
      return this.text;
   }

   int getKind() {
      return this.kind;
   }
}
