package CaltaTix;

/**
 * An error of a Directory request or SQL statement: a code and the category it falls in.
 */
public class DirectoryException extends Exception {
    private final int code;
    private final ErrorCategory category;

    public DirectoryException(ErrorCategory category, int code, String message, Throwable cause) {
        super(message, cause);
        this.category = category;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }
}
