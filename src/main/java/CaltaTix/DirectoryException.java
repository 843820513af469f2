package CaltaTix;

/**
 * An error of a Directory request or SQL statement, with a code. The category its makers name is not kept:
 * nothing reads it back.
 */
public class DirectoryException extends Exception {
    private final int code;

    public DirectoryException(ErrorCategory category, int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
