/*
 * Either a plain named row value, or an aggregate accumulator fed one row value at a time.
 * accumulate updates a count plus a BigDecimal sum or the current extreme, and getResult turns
 * these into the function's result.
 */
package CaltaTix;

import java.math.BigDecimal;

/** A named value of a row, or the running aggregate (COUNT, SUM, MIN, MAX, AVG) of an output column. */
public class ColumnValue {
    private final String name;
    private final String function;
    private Object value;
    private long count;
    private BigDecimal sum;

    public ColumnValue(String name, String function, Object value) {
        this.name = name;
        this.function = function;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getFunction() {
        return function;
    }

    public Object getValue() {
        return value;
    }

    /** Adds a non-null value to the aggregate. */
    public void accumulate(Object rowValue) {
        // Nulls are skipped entirely, so COUNT(expr) and AVG ignore them.
        if (rowValue == null) {
            return;
        }
        count++;
        if ("SUM".equals(function) || "AVG".equals(function)) {
            // Numbers are parsed from their text, so a value whose text is not numeric throws
            // NumberFormatException.
            BigDecimal number = new BigDecimal(rowValue.toString());
            sum = sum == null ? number : sum.add(number);
        } else if ("MIN".equals(function) || "MAX".equals(function)) {
            // The first non-null value is taken as is; later values are compared with SortKey in
            // ascending order.
            int comparison = value == null ? 0 : new SortKey(rowValue, false).compareTo(new SortKey(value, false), null);
            if (value == null || ("MIN".equals(function) ? comparison < 0 : comparison > 0)) {
                value = rowValue;
            }
        }
    }

    /** The aggregate's result. */
    public Object getResult() {
        switch (function) {
            case "COUNT":
                return count;
            case "SUM":
                // A whole-number sum becomes a long: 3 + 4 gives 7L, while 1.5 + 2 stays the
                // BigDecimal 3.5.
                return sum == null ? null : sum.scale() <= 0 ? sum.longValue() : sum;
            case "AVG":
                // For example, the values 2 and 4 give a sum of 6 and a count of 2, so 3.0.
                return count == 0 ? null : sum.doubleValue() / count;
            default:
                // MIN and MAX return the kept extreme.
                return value;
        }
    }
}
