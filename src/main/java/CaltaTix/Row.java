package CaltaTix;

/** One row of values in the engine. */
public class Row {
    final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Object getValue(int index) {
        return values[index];
    }

    public int size() {
        return values.length;
    }
}
