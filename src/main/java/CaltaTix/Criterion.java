package CaltaTix;

/**
 * A filter of a request: a path placeholder or query string parameter and its value.
 */
public class Criterion {
    public String name;
    public String value;
    /** Set when the value went into the path, so it stays out of the query string. */
    boolean used;

    public Criterion(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
