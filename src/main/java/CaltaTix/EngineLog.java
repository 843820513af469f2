package CaltaTix;

/** The engine's log for a statement: nothing of it is written, the connection log has the requests. */
public class EngineLog {
    private static final LogUtil SILENT = new SilentLog();

    /**
     * The context is ignored, and every caller gets the same shared log.
     */
    public static LogUtil forContext(Object context) {
        return SILENT;
    }
}
