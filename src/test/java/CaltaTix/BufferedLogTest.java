/*
 * Tests BufferedLog's five output modes: plain file lines, JSON lines, listener only, bare
 * messages, and the caller's stream. It also checks that a file starts over rather than exceed its
 * maximum size, and that messages beyond the buffer cap are dropped and counted. Every check logs,
 * then calls flush before reading what was written.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BufferedLogTest {
   @TempDir
   Path dir;

   private List<String> lines(String name) throws Exception {
      return Files.readAllLines(dir.resolve(name));
   }

   @Test
   void eachModeEndsWithTheMessagesWhereItPutsThem() throws Exception {
      BufferedLog file = new BufferedLog("f", dir.resolve("plain.log").toString(), 1);
      // Level 2 keeps the level 1 message and drops the level 3 one.
      file.setLevel(2);
      file.setPrefix("P:");
      file.logWithTags(1, "kept", new String[] {"a", "b"}, true);
      file.log(3, "above the level");
      file.flush();
      assertEquals(1, lines("plain.log").size());
      // A plain line is the prefix, a date-time stamp, a tab, the level, a tab, each tag in
      // brackets, then the message.
      assertTrue(lines("plain.log").get(0).matches("P:\\d{4}-\\d\\d-\\d\\dT[^\\t]+\\t1\\t\\[a\\]\\[b\\] kept"));

      BufferedLog json = new BufferedLog("j", dir.resolve("json.log").toString(), 2);
      json.log(4, "say \"hi\"");
      json.flush();
      JsonObject entry = JsonParser.parseString(lines("json.log").get(0)).getAsJsonObject();
      assertEquals(4, entry.get("level").getAsInt());
      // The JSON entry carries the level as a field and the whole tab-separated line as "message",
      // with the embedded quotes surviving the round trip.
      assertTrue(entry.get("message").getAsString().endsWith("\t4\tsay \"hi\""));

      List<String> heard = new ArrayList<>();
      BufferedLog listenerOnly = new BufferedLog("l", dir.resolve("none.log").toString(), 3);
      listenerOnly.setListener(new LogListener() {
         public void a(boolean event, String level) {
         }

         public void onMessage(String message, int level) {
            heard.add(level + message);
         }
      });
      listenerOnly.log(1, "only heard");
      listenerOnly.flush();
      assertEquals(List.of("1only heard"), heard);
      // Mode 3 only calls the listener and never creates the file.
      assertFalse(Files.exists(dir.resolve("none.log")));

      BufferedLog telemetry = new BufferedLog("t", dir.resolve("bare.log").toString(), 4);
      telemetry.log(1, "one");
      telemetry.logWithTags(2, "two", new String[] {"x"}, true);
      telemetry.flush();
      // Mode 4 drops the timestamp and level but keeps the bracketed tags.
      assertEquals(List.of("one", "[x] two"), lines("bare.log"));

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BufferedLog stream = new BufferedLog("s", null, 5);
      stream.setHandler(() -> out);
      stream.logWithTags(1, "streamed", null, false);
      stream.flush();
      // In stream mode the bare message goes to the handler's stream, ending with the platform
      // line separator.
      assertEquals("streamed" + System.lineSeparator(), out.toString());
   }

   @Test
   void fileStartsOverRatherThanPassMaxSize() throws Exception {
      BufferedLog logger = new BufferedLog("f", dir.resolve("small.log").toString(), 1);
      logger.setLevel(1);
      // Each line holds a 40-character message plus its stamp and level, so a second line would
      // pass 100 bytes and the file restarts holding only the newer one.
      logger.setMaxSize(100);
      logger.log(1, "a".repeat(40));
      logger.flush();
      logger.log(1, "b".repeat(40));
      logger.flush();
      assertEquals(1, lines("small.log").size());
      assertTrue(lines("small.log").get(0).endsWith("b".repeat(40)));
   }

   @Test
   void messagesPastTheCapAreDroppedAndCounted() throws Exception {
      // The writing latch signals that the stream write has started, and release lets it continue.
      CountDownLatch writing = new CountDownLatch(1), release = new CountDownLatch(1);
      ByteArrayOutputStream out = new ByteArrayOutputStream() {
         @Override
         public synchronized void write(byte[] b, int off, int len) {
            writing.countDown();
            try {
               release.await();
            } catch (InterruptedException e) {
            }
            super.write(b, off, len);
         }
      };
      BufferedLog logger = new BufferedLog("s", null, 5);
      logger.setHandler(() -> out);
      logger.log(1, "first");
      writing.await(); // the writer thread holds "first" and blocks; nothing drains the buffer
      // "first" has already left the buffer, so m0 to m24999 fill the 25000 slots and m25000 to
      // m25002 are dropped.
      for (int i = 0; i < 25003; i++) {
         logger.log(1, "m" + i);
      }
      release.countDown();
      logger.flush();
      logger.log(1, "last");
      logger.flush();
      String[] written = out.toString().split(System.lineSeparator());
      // The 25003 lines are "first", the 25000 buffered messages, the drop notice and "last".
      assertEquals(25003, written.length);
      assertTrue(written[25000].endsWith("\t1\tm24999"));
      // The drop count is reported once as its own line, after the buffered messages and ahead of
      // the next new one.
      assertTrue(written[25001].endsWith("\t1\tDropped 3 messages due to exceeding the maximum log messages size."));
      assertTrue(written[25002].endsWith("\t1\tlast"));
   }
}
