package CaltaTix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The default writer: the log file is started over when it would grow past maxSize (0 = no limit); messages above
 * the level are dropped.
 */
class SizeLimitedLogWriter extends LogWriter {
   private final long maxSize;
   private final int level;

   SizeLimitedLogWriter(String fileName, String destination, long maxSize, int level, Vector buffer) {
      super(fileName, destination, buffer);
      this.maxSize = maxSize;
      this.level = level;
   }

   @Override
   protected String format(LogEntry entry) {
      return entry.level > level ? null : entry.message;
   }

   @Override
   protected void write(byte[] data) throws IOException {
      boolean append = maxSize <= 0 || new File(path).length() + data.length <= maxSize;
      try (OutputStream out = new FileOutputStream(path, append)) {
         out.write(data);
      }
   }
}
