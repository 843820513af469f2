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
    public int compareTo(SortKey other, SortContext context) {
        Object thisValue = value;
        Object otherValue = other.value;
        int result;
        // A null sorts before any value and two nulls are equal; with descending the sign flip
        // moves nulls last.
        if (thisValue == null || otherValue == null) {
            result = thisValue == null ? (otherValue == null ? 0 : -1) : 1;
        } else if (thisValue instanceof Number && otherValue instanceof Number && (isNonFinite(thisValue) || isNonFinite(otherValue))) {
            result = Double.compare(((Number) thisValue).doubleValue(), ((Number) otherValue).doubleValue());
        } else if (thisValue instanceof Number && otherValue instanceof Number) {
            // Going through the decimal text compares mixed number types exactly, e.g. Long 2 and
            // Double 2.0 are equal, because BigDecimal.compareTo ignores scale.
            result = new java.math.BigDecimal(thisValue.toString()).compareTo(new java.math.BigDecimal(otherValue.toString()));
        } else if (thisValue instanceof Comparable && thisValue.getClass() == otherValue.getClass() && !(thisValue instanceof String)) {
            result = ((Comparable) thisValue).compareTo(otherValue);
        } else {
            result = thisValue.toString().compareToIgnoreCase(otherValue.toString());
        }
        return descending ? -result : result;
    }

    /** NaN and the infinities, which have no decimal form. */
    private static boolean isNonFinite(Object value) {
        return (value instanceof Double || value instanceof Float) && !Double.isFinite(((Number) value).doubleValue());
    }
}
