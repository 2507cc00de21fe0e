/*
 * Chooses the memory cache: create returns an AndroidMemoryCache for the context, and createNoop
 * returns one that stores nothing.
 */
package memcache;

import android.content.Context;

public class MemoryCacheFactory {

    public static MemoryCache create(Context context) {
        return new AndroidMemoryCache(context);
    }

    // do not use cache
    public static MemoryCache createNoop() {
        return new NoopMemoryCache();
    }

}
