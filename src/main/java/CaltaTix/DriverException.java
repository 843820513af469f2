/*
 * An unchecked exception carrying a numeric code next to its message; the constructors without a
 * code use 0.
 */
package CaltaTix;

/**
 * The engine's unchecked error, with a numeric code from MessageBundle.
 */
public class DriverException extends RuntimeException {
    private final int code;

    public DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DriverException(String message) {
        this(0, message);
    }

    public DriverException(Throwable cause) {
        // Takes the cause's message as its own, so the message is null when the cause had none.
        this(cause, 0, cause.getMessage());
    }

    public DriverException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
