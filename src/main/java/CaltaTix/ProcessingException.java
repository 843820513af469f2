package CaltaTix;

/** Thrown when a value or an operation cannot be processed. */
public class ProcessingException extends DriverException {
    public ProcessingException(int code, String message) {
        super(code, message);
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
