/*
 * Holds a query part and an ordered list of clauses. clone gives the copy new QueryPart and Clause
 * objects filled from the originals' text and kind, so changing the copy's clause list leaves this
 * one alone.
 */
package CaltaTix;

import java.util.Vector;

class SelectStatement extends QueryElement implements Cloneable {
   private QueryPart query;
   private Vector clauses;

   public SelectStatement() {
      this.query = new QueryPart();
      this.clauses = new Vector();
      this.query.init();
   }

   void copyQueryFrom(QueryPart source) {
      this.query.assign(source.getText(), source.getKind());
   }

   public QueryPart getQuery() {
      return this.query;
   }

   public void addClause(Clause clause) {
      this.clauses.add(clause);
   }

   /**
    * Appends every clause to target in insertion order, keeping what target already holds.
    */
   public void collectClauses(Vector target) {
      for(int i = 0; i < this.clauses.size(); ++i) {
         target.add(this.clauses.get(i));
      }

   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      SelectStatement copy = new SelectStatement();
      copy.copyQueryFrom(this.query);

      for(int i = 0; i < this.clauses.size(); ++i) {
         Clause clause = new Clause();
         Clause original = (Clause)this.clauses.get(i);
         clause.assign(original.getText(), original.getKind());
         copy.clauses.add(clause);
      }

      return copy;
   }
}
