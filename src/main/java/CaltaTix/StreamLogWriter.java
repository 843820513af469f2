package CaltaTix;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Mode 5: writes the messages to the stream of the logger's LogStreamHandler; the stream stays open.
 */
class StreamLogWriter extends LogWriter {
   private final LogStreamHandler handler;

   StreamLogWriter(String fileName, String destination, Vector buffer, LogStreamHandler handler) {
      super(fileName, destination, buffer);
      this.handler = handler;
   }

   @Override
   protected void write(byte[] data) throws IOException {
      OutputStream out = handler.getStream();
      out.write(data);
      out.flush();
   }
}
