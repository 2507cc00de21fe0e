/*
 * Loads a fixed list of native libraries at most once per instance and caches whether that worked,
 * so later callers get the stored result without retrying.
 */
package app.logging;

import app.log.Logger;

import java.util.Arrays;

/**
 * @desc: so文件加载器
 */

public final class NativeLibLoader {

    public boolean attempted;
    public boolean loaded;
    public String[] libraryNames;

    public NativeLibLoader(String... libraryNames) {
        this.libraryNames = libraryNames;
    }

    /**
     * Synchronized so concurrent callers share one attempt; attempted is set before loading, so a
     * failure leaves loaded false for good.
     */
    public synchronized boolean loadLibraries() {
        if (attempted) {
            return loaded;
        }
        attempted = true;

        try {
            for (String name : libraryNames) {
                System.loadLibrary(name);
            }
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.tag("LibraryLoader").e("Failed to load " + Arrays.toString(libraryNames));
        }

        return loaded;
    }
}
