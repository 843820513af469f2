/*
 * One process-wide map from pool key to a shared Hashtable: get makes the table on a key's first
 * use, and release or releaseAll drop tables so later callers start with an empty one.
 */
package CaltaTix;

import java.util.Hashtable;

/** What connections with one pool key (their connection string) share: one cache per key, until released. */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final Hashtable<String, Hashtable<String, Object>> pools = new Hashtable<>();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public Hashtable<String, Object> get(String poolKey) {
        // The lookup and the insert run under one lock, so two first callers for the same key get
        // the same table.
        synchronized (pools) {
            Hashtable<String, Object> pool = pools.get(poolKey);
            if (pool == null) {
                pool = new Hashtable<>();
                pools.put(poolKey, pool);
            }
            return pool;
        }
    }

    public void release(String poolKey) {
        pools.remove(poolKey);
    }

    public void releaseAll() {
        pools.clear();
    }
}
