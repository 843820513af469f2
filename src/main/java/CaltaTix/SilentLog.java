package CaltaTix;

/** The log that drops everything. */
public class SilentLog implements LogUtil {
    @Override
    public void log(LogMessage message, LogType type) {
    }

    @Override
    public void log(int level, String queryId, String text) {
    }
}
