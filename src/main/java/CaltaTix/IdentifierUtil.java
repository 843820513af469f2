package CaltaTix;

/** SQL identifiers compare without case. */
public class IdentifierUtil {
    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }
}
