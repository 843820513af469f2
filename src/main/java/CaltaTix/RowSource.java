package CaltaTix;

/** Gives rows one at a time; null at the end. */
public interface RowSource {
    Row next() throws Exception;
}
