package CaltaTix;

import java.util.Hashtable;

/** What connections with one pool key (their connection string) share: one cache per key, until released. */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final Hashtable<String, Hashtable<String, Object>> pools = new Hashtable<>();

    public static ConnectionManager getInstance() {return instance;}
    public Hashtable<String, Object> get(String poolKey) {return pools.computeIfAbsent(poolKey, k -> new Hashtable<>());}
    public void release(String poolKey) {pools.remove(poolKey);}
    public void releaseAll() {pools.clear();}
}
