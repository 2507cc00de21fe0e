/*
 * Base for a keyed cache slot whose subclasses load and save one value of type T.
 */
package e.o.a.repository;

/**
 * 缓存抽象，按key读写数据
 */
public abstract class CacheEntry<T> {

    public String key;
    public int mode;

    public CacheEntry(String key, int mode) {
        this.key = key;
        this.mode = mode;
    }

    public abstract T load();

    public abstract void save(T data);

}
