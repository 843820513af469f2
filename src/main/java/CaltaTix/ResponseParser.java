/*
 * Turns a JSON response body into row Configs and the next-page token, driven by the config's
 * repeatElementXPath, subRepeatElement, xpath# and aggregatexpaths# entries. parse finds the
 * repeat elements and hands each to addRows, which may split it into one row per sub element.
 * toRow then flattens the element and resolves each configured path through find, using the chain
 * of named elements that leads to it. Every name lookup goes through member, which prefers an
 * exact key and then falls back to a case-insensitive match.
 */
package CaltaTix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cuts a JSON answer into one Config per repeat element (per sub repeat element where the config names one).
 * A row holds the element's values flattened (name_givenName, childPrivileges_1_serviceId) and, under each
 * column's name, the value at the column's xpath (xpath#Name) or the JSON text at its aggregate path.
 */
public class ResponseParser {

    public void parse(Config config, Response response) {
        String body = response.getBody();
        // An empty or null body leaves root null, so the token and elements below are null and the
        // response ends with no rows.
        JsonElement root = StringUtil.isEmpty(body) ? null : JsonParser.parseString(body);
        JsonElement token = member(root, "nextPageToken");
        response.nextPageToken = token == null || token.isJsonNull() ? null : token.getAsString();
        String repeat = normalize(StringUtil.orDefault(config.get("repeatElementXPath"), "/json"));
        // The first segment stands for the root itself, so "/json/users" gives ["json","users"]
        // and only "users" is looked up.
        String[] names = StringUtil.split(repeat.substring(1), '/');
        JsonElement parent = root;
        // Walks down to the element that holds the repeat element, e.g. "/json/data/items" gives
        // parent = root.data; with two or fewer segments parent stays root.
        for (int i = 1; i < names.length - 1; i++) {
            parent = member(parent, names[i]);
        }
        // A single segment ("/json") makes the whole document the repeat element.
        JsonElement elements = names.length == 1 ? root : member(parent, names[names.length - 1]);
        List<Config> rows = new ArrayList<Config>();
        if (elements != null && elements.isJsonArray()) {
            for (JsonElement element : elements.getAsJsonArray()) {
                addRows(config, rows, repeat, parent, names, element);
            }
        } else if (elements != null && elements.isJsonObject() && elements.getAsJsonObject().size() > 0) {
            addRows(config, rows, repeat, parent, names, elements);
        }
        response.rows = rows.toArray(new Config[0]);
    }

    private void addRows(Config config, List<Config> rows, String repeat, JsonElement parent, String[] names, JsonElement element) {
        List<Object[]> chain = new ArrayList<Object[]>();
        // The chain pairs each name with its element (parent, then repeat element) so that find
        // can resolve ".." and segment names against them.
        if (names.length > 1) {
            chain.add(new Object[] { names[names.length - 2], parent });
        }
        chain.add(new Object[] { names[names.length - 1], element });
        String sub = config.get("subRepeatElement");
        JsonElement subElements = null;
        if (!StringUtil.isEmpty(sub)) {
            // Only the last segment of subRepeatElement is used, looked up directly inside the
            // repeat element.
            sub = sub.substring(sub.lastIndexOf('/') + 1);
            subElements = member(element, sub);
        }
        // Without a non-empty sub array the element still makes one row, so elements are never
        // dropped.
        if (subElements == null || !subElements.isJsonArray() || subElements.getAsJsonArray().size() == 0) {
            rows.add(toRow(config, repeat, chain, element));
            return;
        }
        for (JsonElement subElement : subElements.getAsJsonArray()) {
            // Each sub element gets its own copy of the chain, so sibling rows do not share an
            // extended chain.
            List<Object[]> subChain = new ArrayList<Object[]>(chain);
            subChain.add(new Object[] { sub, subElement });
            rows.add(toRow(config, repeat, subChain, element));
        }
    }

    private Config toRow(Config config, String repeat, List<Object[]> chain, JsonElement element) {
        Config row = new Config();
        flatten(element, "", row);
        // When a sub element was appended, paths start from the repeat element one step back, not
        // from the sub element; otherwise they start from the last entry.
        int start = chain.size() > 1 && chain.get(chain.size() - 1)[1] != element ? chain.size() - 2 : chain.size() - 1;
        for (String key : config.getNames()) {
            if (!key.startsWith("xpath#")) {
                continue;
            }
            String name = key.substring(6);
            String path = relative(config.get(key), repeat);
            // nested values under the column's name too: childPrivileges_1_isOuScopable as childPrivileges_1_<name>
            for (String nested : new ArrayList<String>(row.getNames())) {
                if (!path.contains("/") && nested.toLowerCase().endsWith("_" + path.toLowerCase())) {
                    row.set(nested.substring(0, nested.length() - path.length()) + name, row.get(nested));
                }
            }
            row.set(name, text(find(chain, start, path)));
        }
        for (String key : config.getNames()) {
            if (!key.startsWith("aggregatexpaths#")) {
                continue;
            }
            JsonElement value = find(chain, start, relative(config.get(key), repeat));
            // The aggregate value is stored as JSON text under the name held in the matching
            // aggregatenames# entry.
            row.set(config.get("aggregatenames#" + key.substring(16)), value == null ? null : value.toString());
        }
        return row;
    }

    /**
     * Nested keys join with "_": {"name":{"givenName":"A"}} gives name_givenName, and ["a","b"]
     * under tags gives tags="a", tags_1="b", since the first item takes no index.
     */
    private static void flatten(JsonElement element, String prefix, Config row) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            String key = prefix + entry.getKey();
            if (entry.getValue().isJsonArray()) {
                for (int i = 0; i < entry.getValue().getAsJsonArray().size(); i++) {
                    JsonElement item = entry.getValue().getAsJsonArray().get(i);
                    String itemKey = i == 0 ? key : key + "_" + i;
                    if (item.isJsonObject()) {
                        flatten(item, itemKey + "_", row);
                    } else {
                        row.set(itemKey, text(item));
                    }
                }
            } else if (entry.getValue().isJsonObject()) {
                flatten(entry.getValue(), key + "_", row);
            } else {
                row.set(key, text(entry.getValue()));
            }
        }
    }

    /** The element at a path: ".." goes to the parent element, a name of the chain steps into that element. */
    private static JsonElement find(List<Object[]> chain, int start, String path) {
        int position = start;
        JsonElement current = (JsonElement) chain.get(position)[1];
        for (String name : StringUtil.split(path, '/')) {
            // atChain is taken before empty segments are skipped, and it holds only while no
            // member step has left the chain.
            boolean atChain = current == chain.get(position)[1];
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("..")) {
                position--;
                if (position < 0) {
                    return null;
                }
                current = (JsonElement) chain.get(position)[1];
            } else if (atChain && position + 1 < chain.size() && name.equalsIgnoreCase((String) chain.get(position + 1)[0])) {
                position++;
                current = (JsonElement) chain.get(position)[1];
            } else if (!(atChain && name.equalsIgnoreCase((String) chain.get(position)[0]))) {
                current = member(current, name);
            }
        }
        return current;
    }

    private static String relative(String path, String repeat) {
        path = normalize(path);
        // "/json/users/name" with repeat "/json/users" becomes "name"; paths outside the repeat
        // path are returned normalized but unchanged.
        return path.startsWith(repeat + "/") ? path.substring(repeat.length() + 1) : path;
    }

    private static String normalize(String path) {
        // Runs of slashes collapse and one trailing slash is dropped: "/json//users/" becomes
        // "/json/users".
        path = path.replaceAll("/+", "/");
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** The element at an absolute path such as /json/error/message, or null. */
    static JsonElement resolve(JsonElement root, String path) {
        String[] names = StringUtil.split(normalize(path).substring(1), '/');
        // Starts at index 1 because the first segment names the root; it stops with null as soon
        // as a step is missing.
        for (int i = 1; i < names.length && root != null; i++) {
            root = member(root, names[i]);
        }
        return root;
    }

    private static JsonElement member(JsonElement element, String name) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        // An exact key match wins; otherwise the first key that matches ignoring case, in the
        // object's entry order, is used.
        if (object.has(name)) {
            return object.get(name);
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Primitives give their plain string (the number 5 gives "5"), while objects and arrays
        // give their JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
