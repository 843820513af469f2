package CaltaTix;

/**
 * A query element whose kind is set on its own (b).
 */
class Settings extends QueryElement {
   void b(int kind) {
      this.assign(this.getText(), kind);
   }
}
