package CaltaTix;

interface LogListener
{
    void a(boolean event, String level);

    /** A logged line, with its severity level. */
    default void onMessage(String message, int level) {
    }

    /** An error met while working. */
    default void error(int code, String message) {
    }

    /** Verbose information. */
    default void info(String message) {
    }

    /** Whether messages of the level are wanted (verbose output is level 2). */
    default boolean isLevelEnabled(int level) {
        return false;
    }
}
