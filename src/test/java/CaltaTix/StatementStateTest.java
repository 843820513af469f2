/*
 * Checks two state holders. XmlSignatureContext.reset(true) keeps the transforms while resetting
 * the signature method and digest flag, and plain reset() clears the transforms too. Cloning a
 * SelectStatement gives a copy whose query and clauses no longer follow changes made to the
 * original.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class StatementStateTest {
   @Test
   void signatureResetKeepsOrClearsTheTransforms() {
      XmlSignatureContext context = new XmlSignatureContext();
      context.transforms.add("enveloped");
      context.signatureMethod.set("RSA-SHA256");
      context.hasDigest = true;
      context.reset(true);
      assertEquals(1, context.transforms.size());
      // After reset the method reads RSA-SHA1 rather than staying at the RSA-SHA256 set above.
      assertEquals("RSA-SHA1", context.signatureMethod.getText());
      assertFalse(context.hasDigest);
      context.reset();
      assertTrue(context.transforms.isEmpty());
   }

   @Test
   void selectCloneCopiesTheQueryAndTheClauses() throws Exception {
      SelectStatement select = new SelectStatement();
      select.getQuery().assign("SELECT * FROM Users", 1);
      Clause where = new Clause();
      where.assign("WHERE Id = 1", 2);
      select.addClause(where);

      SelectStatement copy = (SelectStatement) select.clone();
      // Changing the original query and its clause after clone shows the copy holds its own
      // objects, with the old text and kind.
      select.getQuery().assign("changed", 9);
      where.assign("changed", 9);
      assertEquals("SELECT * FROM Users", copy.getQuery().getText());
      assertEquals(1, copy.getQuery().getKind());
      Vector clauses = new Vector();
      copy.collectClauses(clauses);
      Clause copied = (Clause) clauses.get(0);
      assertEquals(1, clauses.size());
      assertEquals("WHERE Id = 1", copied.getText());
      assertEquals(2, copied.getKind());
   }
}
