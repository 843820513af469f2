package CaltaTix;

/** A LogSink that also takes plain lines of a query (MetaDataQuery). */
public interface LogUtil extends LogSink {
    void log(int level, String queryId, String text);
}
