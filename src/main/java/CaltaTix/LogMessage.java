/*
 * Holds a log text in an immutable wrapper, with a few fixed messages and factories for others.
 */
package CaltaTix;

/** A message of the engine's log. */
public class LogMessage {
    public static final LogMessage EMPTY_SELECT_LIST = new LogMessage("The select list has no column of the table.");
    public static final LogMessage DEFAULT_COLUMNS = new LogMessage("The table's columns are selected:");
    public static final LogMessage ITEM_PREFIX = new LogMessage(" [");
    public static final LogMessage ITEM_SUFFIX = new LogMessage("]");

    private final String text;

    /**
     * The constructor is private, so new messages come only from of and format.
     */
    private LogMessage(String text) {
        this.text = text;
    }

    public static LogMessage of(String text) {
        return new LogMessage(text);
    }

    public String text() {
        return text;
    }

    /** This kind of message with the given full text. */
    public LogMessage format(String details) {
        // The receiver's own text is dropped, so ITEM_PREFIX.format(x) has the text x alone.
        return new LogMessage(details);
    }
}
