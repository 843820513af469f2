package CaltaTix;

import java.util.Vector;

/**
 * Mode 4: the bare messages (BufferedLog adds no timestamp or level in this mode), one a line.
 */
class TelemetryLogWriter extends LogWriter {
   /**
    * Adds nothing to LogWriter; the bare format comes from BufferedLog.
    */
   TelemetryLogWriter(String fileName, String destination, Vector buffer) {
      super(fileName, destination, buffer);
   }
}
