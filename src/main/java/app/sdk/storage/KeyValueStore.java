/*
 * A lazily created process-wide wrapper over one SharedPreferences file. get builds it once, with
 * double-checked locking on the volatile instance; later calls return that store and ignore their
 * context. Writes use apply, so they are visible in memory at once and reach disk in the
 * background.
 */
package app.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The app's small persistent key-value store (one private preferences file): strings as they are,
 * bytes Base64-encoded. Absent keys read as null.
 */
public final class KeyValueStore {

    private static final String FILE = "KeyValueStore";
    private static volatile KeyValueStore instance;

    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        // The application context keeps the singleton from holding on to the caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static KeyValueStore get(Context context) {
        KeyValueStore store = instance;
        // The second read inside the lock stops two threads that both saw null from each building
        // a store.
        if (store == null) {
            synchronized (KeyValueStore.class) {
                store = instance;
                if (store == null) {
                    store = new KeyValueStore(context);
                    instance = store;
                }
            }
        }
        return store;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public byte[] getBytes(String key) {
        String value = prefs.getString(key, null);
        // Decoding a value that was written through putString and is not Base64 throws
        // IllegalArgumentException.
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public void putBytes(String key, byte[] value) {
        // A null value stores null, which SharedPreferences treats as removing the key, so
        // getBytes then gives null.
        prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }
}
