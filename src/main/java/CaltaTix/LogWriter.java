package CaltaTix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Runs on BufferedLog's writer thread: takes the entries out of the shared buffer and writes them, one line each, to the
 * log file (fileName when set, else the destination). The thread ends once the buffer stays empty for a moment.
 */
abstract class LogWriter implements Runnable {
   protected final String path;
   protected final Vector buffer;
   /**
    * Set while the writer thread writes outside the lock. flush waits on it so that entries stay
    * in order.
    */
   private boolean writing;

   LogWriter(String fileName, String destination, Vector buffer) {
      this.path = StringUtil.isEmpty(fileName) ? destination : fileName;
      this.buffer = buffer;
   }

   @Override
   public void run() {
      // An interrupt ends the thread quietly; entries still buffered are left for flush.
      try {
         while (true) {
            String text;
            synchronized (buffer) {
               if (buffer.isEmpty()) {
                  // Waits at most 200 ms. An entry added meanwhile keeps the thread going; if none
                  // arrives, the thread ends.
                  buffer.wait(200);
                  if (buffer.isEmpty()) {
                     return;
                  }
               }
               // Entries are taken under the lock but written outside it, so producers are not
               // held up by file I/O.
               text = takeEntries();
               writing = true;
            }
            try {
               write(text);
            } finally {
               synchronized (buffer) {
                  writing = false;
                  // Wakes a flush that is waiting for this write to finish.
                  buffer.notifyAll();
               }
            }
         }
      } catch (InterruptedException e) {
      }
   }

   /**
    * Writes every buffered entry now, after the ones the writer thread is writing.
    */
   public void flush() {
      synchronized (buffer) {
         try {
            while (writing) {
               // Waiting releases the lock, so the writer thread can finish its write and clear
               // writing.
               buffer.wait();
            }
         } catch (InterruptedException e) {
            // On interrupt, the buffered entries stay unwritten.
            return;
         }
         // Writes while holding the lock, so new entries and the writer thread wait until it is
         // done.
         write(takeEntries());
      }
   }

   private String takeEntries() {
      StringBuilder text = new StringBuilder();
      while (!buffer.isEmpty()) {
         String line = format((LogEntry) buffer.remove(0));
         if (line != null) {
            text.append(line).append(System.lineSeparator());
         }
      }
      return text.toString();
   }

   private void write(String text) {
      // With nothing to write, the file is not opened.
      if (text.length() == 0) {
         return;
      }
      try {
         write(text.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
         // a log that cannot be written is dropped
      }
   }

   /**
    * The line written for an entry, or null to leave it out.
    */
   protected String format(LogEntry entry) {
      return entry.message;
   }

   protected void write(byte[] data) throws IOException {
      // Opens in append mode for every write and closes the file again.
      try (OutputStream out = new FileOutputStream(path, true)) {
         out.write(data);
      }
   }
}
