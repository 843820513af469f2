package CaltaTix;

/** Where the engine's comments and warnings go. */
public interface LogSink {
    void log(LogMessage message, LogType type);
}
