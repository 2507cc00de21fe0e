package app.cache2;

/**
 * A lazily built single instance: get() calls create() the first time and returns that same
 * instance after.
 */
public abstract class Singleton<T> {

    private volatile T instance;

    public abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
