/*
 * Collects values into one JSON object tree and renders it as compact JSON text, creating the
 * intermediate objects along each slash-separated path.
 */
package CaltaTix;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;

/**
 * Builds a request body: each value goes in at its path (/JSON/name/givenName makes nested objects),
 * typed as ColumnType says.
 */
public class JsonBuilder {
    private final JsonObject root = new JsonObject();

    public void put(String path, Object value, int type) {
        // Assumes the path starts with /JSON/; "/JSON/name/givenName" gives the names [name,
        // givenName], so root.name becomes an object that holds givenName.
        String[] names = StringUtil.split(path.substring("/JSON/".length()), '/');
        JsonObject parent = root;
        for (int i = 0; i < names.length - 1; i++) {
            // A missing name, or one that holds a non-object, is replaced by an empty object, and
            // the earlier value is discarded.
            if (!parent.has(names[i]) || !parent.get(names[i]).isJsonObject()) {
                parent.add(names[i], new JsonObject());
            }
            parent = parent.getAsJsonObject(names[i]);
        }
        parent.add(names[names.length - 1], toJson(value, type));
    }

    private static JsonElement toJson(Object value, int type) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        String text = value.toString();
        try {
            if (type == ColumnType.JSON) {
                return JsonParser.parseString(text);
            }
            if (type == ColumnType.NUMBER) {
                return new JsonPrimitive(new BigDecimal(text));
            }
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
        return value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(text);
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
