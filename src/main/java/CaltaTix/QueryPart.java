package CaltaTix;

/**
 * The query text of a statement.
 */
class QueryPart extends QueryElement {
   void init() {
      this.assign("", 0);
   }
}
