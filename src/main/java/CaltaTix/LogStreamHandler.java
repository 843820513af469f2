package CaltaTix;

import java.io.OutputStream;

/**
 * Gives the stream that a logger in stream mode (5) writes to.
 */
interface LogStreamHandler {
   OutputStream getStream();
}
