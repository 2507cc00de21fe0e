/*
 * Creates cache entries that store objects as JSON strings in the app key-value store under each
 * entry's key. All entries made by one factory share its single Gson instance.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ai.fly.base.bean.BasicRestResponse;

import e.o.a.repository.CacheEntry;
import app.sdk.storage.KeyValueStore;

import com.google.gson.Gson;

/**
 * 提供给实体类缓存实现 {@link CacheEntry}的工厂，以JSON形式保存
 */
public class CacheFactory extends e.o.a.repository.CacheFactory {
  public Context context;
  public Gson jsonParser;

  public CacheFactory(Context context) {
    this.context = context;
    this.jsonParser = new Gson();
  }

  @Override
  public <T> CacheEntry<T> createCache(final Class<T> type, String key, int version) {
    // The version is only handed to the CacheEntry base; reads and writes here use the key alone.
    return new JsonCacheEntry<>(context, jsonParser, type, key, version);
  }

  private static class JsonCacheEntry<T> extends CacheEntry<T> {
    public Class<T> type;
    public Context context;
    public Gson jsonParser;

    public JsonCacheEntry(Context context, Gson jsonParser, Class<T> type, String key, int version) {
      super(key, version);
      this.context = context;
      this.jsonParser = jsonParser;
      this.type = type;
    }

    @Override
    public T load() {
      // An empty or null key returns null without touching storage.
      if (TextUtils.isEmpty(key)) return null;
      String s = KeyValueStore.get(context).getString(key);
      return jsonParser.fromJson(s, type);
    }

    @Override
    public void save(T t) {
      String s;
      // Responses whose code is negative are not written, leaving any earlier stored value in
      // place: a response with code -1 is skipped, while one with code 0 is stored.
      if (t instanceof BasicRestResponse) {
        if (((BasicRestResponse) t).code >= 0) {
          s = jsonParser.toJson(t);
          KeyValueStore.get(context).putString(key, s);
        }
      } else{
        s = jsonParser.toJson(t);
        KeyValueStore.get(context).putString(key, s);
      }
    }
  }
}
