/*
 * Holds a category, code and message that cannot change; the shorter constructors use CORE, and
 * code 0 when no code is given.
 */
package CaltaTix;

/**
 * What went wrong: category, code and message, for ErrorFactory.wrap.
 */
public class ErrorDetail {
    final ErrorCategory category;
    final int code;
    final String message;

    public ErrorDetail(ErrorCategory category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    public ErrorDetail(int code, String message) {
        this(ErrorCategory.CORE, code, message);
    }

    public ErrorDetail(String message) {
        this(ErrorCategory.CORE, 0, message);
    }
}
