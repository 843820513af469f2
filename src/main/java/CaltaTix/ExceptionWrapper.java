package CaltaTix;

/** Any exception as the engine's DirectoryException, keeping its message and code. */
public class ExceptionWrapper {
    public static DirectoryException wrap(Exception e) {
        if (e instanceof DirectoryException) return (DirectoryException) e;
        int code = e instanceof DriverException ? ((DriverException) e).getCode() : 0;
        return new DirectoryException(ErrorCategory.CORE, code, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }
}
