package CaltaTix;

/** Brackets one unit of connection work (try-with-resources); the driver holds nothing in it to release. */
public class ResourceScope implements AutoCloseable {
    public static ResourceScope open() {
        return new ResourceScope();
    }

    @Override
    public void close() {
    }
}
