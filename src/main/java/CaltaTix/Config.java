package CaltaTix;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A set of named values (names case-insensitive): a request's settings, or one row of a response.
 */
public class Config {
    /**
     * CASE_INSENSITIVE_ORDER makes "UserId" and "userid" one entry; a later put replaces the value
     * but keeps the first spelling as the key.
     */
    private final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    /** Copies the values; existing ones are kept unless overwrite is set. */
    public void setAll(Map<String, String> from, boolean overwrite) {
        for (Map.Entry<String, String> entry : from.entrySet()) {
            // With overwrite false, a name already present in any letter case keeps its value.
            if (overwrite || !values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Set<String> getNames() {
        // The names in case-insensitive order; this is the map's live key view.
        return values.keySet();
    }
}
