/*
 * A DriverException subtype that passes a numeric code, a message and an optional cause to its
 * parent.
 */
package CaltaTix;

class DriverErrorException
        extends DriverException {
    DriverErrorException(int code, String message) {
        super(code, message);
    }

    DriverErrorException(Throwable ex, int code, String message) {
        super(ex, code, message);
    }
}
