package CaltaTix;

/** SQL identifiers compare without case. */
public class IdentifierUtil {
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
