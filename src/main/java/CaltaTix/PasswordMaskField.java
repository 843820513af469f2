/*
 * Password field holding a public position value; updateUI reapplies the '*' echo character after
 * every look-and-feel update.
 */
package CaltaTix;

import javax.swing.JPasswordField;

class PasswordMaskField extends JPasswordField {
   public int position;

   public PasswordMaskField(int position) {
      this.position = position;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      this.setEchoChar('*');
   }
}
