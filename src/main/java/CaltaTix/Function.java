package CaltaTix;

/** A scalar function over the text of its input and arguments. */
public interface Function {
    String apply(String input, String[] arguments) throws DirectoryException;
}
