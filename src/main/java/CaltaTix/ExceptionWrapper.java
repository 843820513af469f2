package CaltaTix;

/** Any exception as the engine's DirectoryException, keeping its message and code. */
public class ExceptionWrapper {
    public static DirectoryException wrap(Exception exception) {
        if (exception instanceof DirectoryException) {
            return (DirectoryException) exception;
        }
        int code = exception instanceof DriverException ? ((DriverException) exception).getCode() : 0;
        return new DirectoryException(ErrorCategory.CORE, code, exception.getMessage() == null ? exception.toString() : exception.getMessage(), exception);
    }
}
