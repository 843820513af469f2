/*
 * Tests TransferState's two queues and its stream cleanup. Items come out ordered by the number
 * they were created with, equal numbers keeping arrival order, while codes come out in the order
 * they were added. closeStreams runs once with the flag set and once without, and overridden
 * methods record which of flush and close get called.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class TransferStateTest {
   @Test
   void itemsQueueByOffsetAndCodesByArrival() {
      TransferState state = new TransferState();
      TransferItem three = new TransferItem(3), one = new TransferItem(1), two = new TransferItem(2), alsoOne = new TransferItem(1);
      for (TransferItem item : new TransferItem[] {three, one, two, alsoOne}) {
         state.addItem(item);
      }
      // alsoOne was added after one with the same number, so it comes out right after one.
      for (TransferItem expected : new TransferItem[] {one, alsoOne, two, three}) {
         assertSame(expected, state.firstItem());
         state.removeFirstItem();
      }
      assertEquals(0, state.itemCount());

      state.addCode(500);
      state.addCode(200);
      assertTrue(state.containsCode(200));
      assertEquals(500, state.firstCode());
      state.removeFirstCode();
      assertEquals(200, state.firstCode());
      assertEquals(1, state.codeCount());
   }

   @Test
   void closeStreamsFlushesAndClosesOnlyWhenAsked() {
      for (boolean close : new boolean[] {true, false}) {
         boolean[] seen = new boolean[3];
         TransferState state = new TransferState();
         state.closeStreams = close;
         state.output = new ByteArrayOutputStream() {
            public void flush() { seen[0] = true; }
            public void close() { seen[1] = true; }
         };
         state.input = new ByteArrayInputStream(new byte[0]) {
            public void close() throws IOException { seen[2] = true; }
         };
         state.closeStreams();
         // flush is expected in both runs, the two close calls only when the flag is true, and
         // both fields end null either way.
         assertArrayEquals(new boolean[] {true, close, close}, seen);
         assertNull(state.output);
         assertNull(state.input);
      }
   }
}
