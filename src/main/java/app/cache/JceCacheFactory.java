/*
 * Creates cache entries that persist JceStruct objects as raw bytes in the app key-value store.
 * Loading instantiates the requested class and fills it from the stored bytes.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;

import e.o.a.repository.CacheEntry;
import app.sdk.storage.KeyValueStore;

/**
 * 提供给JceStruct实体缓存实现{@link CacheEntry}的工厂
 */
public class JceCacheFactory extends e.o.a.repository.CacheFactory {
  public Context context;

  public JceCacheFactory(Context applicationContext) {
    this.context = applicationContext;
  }

  @Override
  public <T> CacheEntry<T> createCache(final Class<T> type, final String key, final int version) {
    return new JceCacheEntry<>(context, type, key, version);
  }

  private static class JceCacheEntry<T> extends CacheEntry<T> {
    public Class<T> type;
    public Context context;

    public JceCacheEntry(Context context, Class<T> type, String key, int version) {
      super(key, version);
      this.context = context;
      this.type = type;
    }

    @Override
    public T load() {
      if (TextUtils.isEmpty(key)) return null;
      // Any failure is swallowed and returned as null, whether it is a class without a public
      // no-argument constructor, a type that is not a JceStruct, or a decoding error.
      try {
        byte[] state = KeyValueStore.get(context).getBytes(key);
        JceInputStream jb = new JceInputStream(state);
        T value = type.newInstance();
        ((JceStruct)value).readFrom(jb);
        return value;
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public void save(T value) {
      // Unlike load, save does not catch errors: a value that is not a JceStruct throws
      // ClassCastException here.
      byte[] b = ((JceStruct) value).toByteArray();
      KeyValueStore.get(context).putBytes(key, b);
    }
  }
}
