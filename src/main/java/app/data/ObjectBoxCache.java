/*
 * Looks up the ObjectBox service via ServiceLocator, reads its store key and registers a
 * CacheListener bound to this cache. Field initializers run first, so the service is set before
 * the constructor registers the listener. The two maps are concurrent and keyed by string.
 */
package app.data;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import app.service.ServiceLocator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectBoxCache {
    public Map<String, ObjectStore> memoryCache = new ConcurrentHashMap<>();
    public Map<String, ObjectStore> diskCache = new ConcurrentHashMap<>();
    public IObjectBoxService objectBoxService = ServiceLocator.INSTANCE.getService(IObjectBoxService.class);
    public String storeKey = objectBoxService.getStoreKey();

    public ObjectBoxCache() {
        CacheListener cacheListener = new CacheListener(this);
        objectBoxService.registerListener(cacheListener);
    }
}
