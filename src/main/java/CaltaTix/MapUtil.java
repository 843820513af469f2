package CaltaTix;

import java.util.Map;

/**
 * Map look-ups.
 */
public class MapUtil
{
    /**
     * The value under the key, matched case-insensitively; null if there is none.
     */
    public static Object getIgnoreCase(Map<String, ?> map, String key)
    {
        // A linear scan. Among keys differing only in case, the first in iteration order wins.
        for (Map.Entry<String, ?> entry : map.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(key))
            {
                return entry.getValue();
            }
        }
        return null;
    }
}
