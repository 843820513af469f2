package CaltaTix;

import java.io.IOException;

/** Thrown when a closed stream is used. */
public class StreamClosedException extends IOException {
    public StreamClosedException(String message) {
        super(message);
    }
}
