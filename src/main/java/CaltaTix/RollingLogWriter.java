package CaltaTix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Writes to the log file named with the current date in rollPattern appended, a new file a period.
 */
class RollingLogWriter extends LogWriter {
   private final String rollPattern;

   RollingLogWriter(String fileName, String destination, String rollPattern, Vector buffer) {
      super(fileName, destination, buffer);
      this.rollPattern = rollPattern;
   }

   @Override
   protected void write(byte[] data) throws IOException {
      try (OutputStream out = new FileOutputStream(path + "." + new SimpleDateFormat(rollPattern).format(new Date()), true)) {
         out.write(data);
      }
   }
}
