package CaltaTix;

/** The value of an ORDER BY key in one row. */
public class SortKey {
    private final Object value;
    private final boolean descending;

    public SortKey(Object value, boolean descending) {
        this.value = value;
        this.descending = descending;
    }

    /** Compares with another key's value: nulls first, numbers by value, the rest as text without case. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int a(SortKey other, SortContext context) {
        Object x = value, y = other.value;
        int result;
        if (x == null || y == null) {
            result = x == null ? (y == null ? 0 : -1) : 1;
        } else if (x instanceof Number && y instanceof Number) {
            result = new java.math.BigDecimal(x.toString()).compareTo(new java.math.BigDecimal(y.toString()));
        } else if (x instanceof Comparable && x.getClass() == y.getClass() && !(x instanceof String)) {
            result = ((Comparable) x).compareTo(y);
        } else {
            result = x.toString().compareToIgnoreCase(y.toString());
        }
        return descending ? -result : result;
    }
}
