package app.ofcontext;

import com.orangefilter.OrangeFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * OrangeFilter contexts of the render chains: each gets a new id (from 1), kept with the POI id it
 * was made for until it is destroyed.
 */
public class OFContextHelper {
    public static final AtomicInteger nextId = new AtomicInteger(1);
    public static final Map<Integer, String> contexts = new ConcurrentHashMap<>();

    public static int createContext(String poiId) {
        int id = nextId.getAndIncrement();
        contexts.put(id, poiId == null ? "" : poiId);
        return id;
    }

    /** Drops the context and the resources the effects cached in it. */
    public static void destroyContext(int contextId) {
        if (contexts.remove(contextId) != null) {
            OrangeFilter.clearCachedResource(contextId);
        }
    }
}
