/*
 * InputStream that hands every read to the primary or secondary stream according to the selector,
 * and closes the underlying stream only when closeUnderlying is set.
 */
package CaltaTix;

import java.io.IOException;
import java.io.InputStream;

public class SwitchingInputStream extends InputStream {
   private InputStream underlying;
   private int selector;
   private PrimaryInputStream primary;
   private SecondaryInputStream secondary;
   private boolean closeUnderlying;

   @Override
   public int read() throws IOException {
      // A selector of 0 picks the primary stream; any other value, negative included, picks the
      // secondary.
      return this.selector == 0 ? this.primary.read() : this.secondary.read();
   }

   @Override
   public int read(byte[] bytes, int offset, int length) throws IOException {
      return this.selector == 0 ? this.primary.read(bytes, offset, length) : this.secondary.read(bytes, offset, length);
   }

   @Override
   public void close() {
      if (this.closeUnderlying) {
         try {
            this.underlying.close();
         } catch (IOException e) {
            throw new DriverException(e);
         }
      }
   }
}
