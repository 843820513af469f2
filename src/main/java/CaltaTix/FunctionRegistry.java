package CaltaTix;

import java.util.Map;
import java.util.TreeMap;

/** The caller's registered SQL functions, by case-insensitive name. */
public class FunctionRegistry {
    private static final Map<String, FunctionDefinition> functions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static synchronized void register(FunctionDefinition definition) {
        functions.put(definition.getName(), definition);
    }

    /** The registered function of this name, or null. */
    public static synchronized FunctionDefinition get(String name) {
        return functions.get(name);
    }
}
