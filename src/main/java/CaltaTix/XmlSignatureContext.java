/*
 * Stores the parts of one XML signature in progress, with a separate text buffer for each part
 * plus the references and transforms. Resetting restores C14N canonicalization and RSA-SHA1,
 * clears everything else, and can keep the transforms.
 */
package CaltaTix;

import java.util.Vector;

class XmlSignatureContext extends ResettableBase {
   private TextBuilder buffer = new TextBuilder();
   public TextBuilder signedInfo = new TextBuilder();
   public TextBuilder canonicalization = new TextBuilder();
   public TextBuilder signatureMethod = new TextBuilder();
   public TextBuilder digestMethod = new TextBuilder();
   public TextBuilder digestValue = new TextBuilder();
   public TextBuilder transformBuffer = new TextBuilder();
   public TextBuilder keyInfo = new TextBuilder();
   public boolean hasDigest;
   public Vector references = new Vector();
   public ItemList transforms = new ItemList();

   public XmlSignatureContext() {
      this.reset();
   }

   @Override
   public void reset() {
      this.reset(false);
   }

   /**
    * Passing true keeps the transforms so they can be reused for the next signature. The
    * no-argument reset and the constructor always pass false.
    */
   public void reset(boolean keepTransforms) {
      this.signedInfo.clear();
      this.canonicalization.set("C14N");
      this.signatureMethod.set("RSA-SHA1");
      this.digestMethod.clear();
      this.digestValue.clear();
      this.references.clear();
      this.keyInfo.clear();
      if (!keepTransforms) {
         this.transforms.clear();
      }

      this.hasDigest = false;
   }
}
