package CaltaTix;

/**
 * One buffered log message with its severity level.
 */
class LogEntry {
   final int level;
   final String message;

   LogEntry(int level, String message) {
      this.level = level;
      this.message = message;
   }
}
