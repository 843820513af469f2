/*
 * The two kinds of entry a LogSink receives: comments or warnings.
 */
package CaltaTix;

public enum LogType {
    COMMENTS, WARNING
}
