package CaltaTix;

import java.io.IOException;

/** Thrown when input data cannot be read as its format says. */
public class DataException extends IOException {
    public DataException(String message) {
        super(message);
    }
}
