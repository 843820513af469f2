package CaltaTix;

/**
 * A query element whose kind is set on its own (setKind).
 */
class Settings extends QueryElement {
   void setKind(int kind) {
      // Keeps the current text and replaces only the kind.
      this.assign(this.getText(), kind);
   }
}
