package CaltaTix;

import com.google.gson.JsonObject;
import java.util.Vector;

/**
 * Mode 2: one JSON object a message, {"level":n,"message":"..."} on its own line.
 */
class JsonLogWriter extends LogWriter {
   JsonLogWriter(String fileName, String destination, Vector buffer) {
      super(fileName, destination, buffer);
   }

   @Override
   protected String format(LogEntry entry) {
      JsonObject json = new JsonObject();
      json.addProperty("level", entry.level);
      json.addProperty("message", entry.message);
      return json.toString();
   }
}
