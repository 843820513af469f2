/*
 * Builds DirectoryExceptions with CORE and code 0 unless told otherwise, filling placeholders
 * through format; wrap combines an ErrorDetail with an optional cause.
 */
package CaltaTix;

/**
 * Makes the DirectoryExceptions of the engine; {0}, {1} ... in a message are replaced by the arguments.
 */
public class ErrorFactory {

    public static DirectoryException create(int code, String message) {
        return new DirectoryException(ErrorCategory.CORE, code, message, null);
    }

    public static DirectoryException create(int code, ErrorCategory category, String format, Object... args) {
        return new DirectoryException(category, code, format(format, args), null);
    }

    public static DirectoryException create(String format, Object... args) {
        return new DirectoryException(ErrorCategory.CORE, 0, format(format, args), null);
    }

    public static DirectoryException create(ErrorCategory category, String message) {
        return new DirectoryException(category, 0, message, null);
    }

    public static DirectoryException wrap(ErrorDetail detail) {
        return wrap(null, detail);
    }

    /** The detail's message, followed by the cause's where there is one. */
    public static DirectoryException wrap(Exception cause, ErrorDetail detail) {
        // With a cause whose message is "timeout", the detail "Request failed." becomes "Request
        // failed. timeout"; a cause with no message adds no text but stays attached.
        String message = detail.message;
        if (cause != null && cause.getMessage() != null) {
            message += " " + cause.getMessage();
        }
        return new DirectoryException(detail.category, detail.code, message, cause);
    }

    public static String format(String format, Object... args) {
        String text = format;
        // Argument i replaces every "{i}" through String.valueOf, so null prints "null"; "{0} of
        // {1}" with 3 and 5 gives "3 of 5". Placeholders with no argument stay as written.
        for (int i = 0; args != null && i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
