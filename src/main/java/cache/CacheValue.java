package cache;

/**
 * One cached entry of a memory cache: the cached object and its size in bytes, by which the cache is bounded.
 */
public class CacheValue {

    public final Object value;
    public final int size;

    public CacheValue(Object value, int size) {
        this.value = value;
        this.size = size;
    }
}
