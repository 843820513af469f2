/*
 * Keeps values sorted by key through insertion into parallel key and value lists; values() returns
 * the live list, so callers see later puts and clears.
 */
package CaltaTix;

import java.util.ArrayList;
import java.util.List;

/** Values kept in the order of their keys; equal keys keep their arrival order. */
public class SortedBuffer<K extends SortKey, V> {
    private final SortContext context;
    private final List<K> keys = new ArrayList<K>();
    private final List<V> values = new ArrayList<V>();

    public SortedBuffer(SortContext context) {
        this.context = context;
    }

    public void put(K key, V value) {
        int position = keys.size();
        // Stops at the first key not greater than the new one, so an equal key goes after earlier
        // ones.
        while (position > 0 && keys.get(position - 1).compareTo(key, context) > 0) {
            position--;
        }
        keys.add(position, key);
        values.add(position, value);
    }

    public List<V> values() {
        return values;
    }

    public void clear() {
        keys.clear();
        values.clear();
    }
}
