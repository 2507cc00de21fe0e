package com.dralavo.commonutil.util;

import android.content.Context;
import android.os.Environment;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;

/**
 * The app's named cache folders. Each name lives in one of three places (its Category): the app's
 * cache on external storage, the public DCIM folder under the app's root name (for what the user
 * saves), or the app's internal files. Names not known here are cache folders.
 */
public final class AppCacheFileUtil {

    /**
     * Where a cache folder lives.
     */
    public enum Category {
        /** The app's cache dir on external storage (internal cache when there is none). */
        SDAndrCache,
        /** DCIM/&lt;root name&gt; on shared storage: kept for the user. */
        SDDCIMExtStorage,
        /** The app's internal files dir. */
        DataFiles
    }

    /**
     * A named cache folder, where it lives, and whether clearing the cache empties it.
     */
    public static class CacheDir {
        public final String name;
        public final Category category;
        public final boolean clearable;

        public CacheDir(String name, Category category, boolean clearable) {
            this.name = name;
            this.category = category;
            this.clearable = clearable;
        }
    }

    /** The folder name in DCIM: "vfly" until initRootDir names another. */
    private static volatile String sRootDir = "vfly";

    private AppCacheFileUtil() {
    }

    /**
     * Names the app's folder in DCIM.
     */
    public static void initRootDir(String rootDir) {
        if (rootDir != null && rootDir.length() > 0) {
            sRootDir = rootDir;
        }
    }

    /**
     * The category of a folder name: saved results go to DCIM, the local edit folders to internal
     * files, everything else to the cache.
     */
    private static Category categoryOf(String name) {
        if ("result_video".equals(name) || "result_image".equals(name)) {
            return Category.SDDCIMExtStorage;
        }
        if ("localVideoEdit".equals(name) || "localAlbumEdit".equals(name)) {
            return Category.DataFiles;
        }
        return Category.SDAndrCache;
    }

    private static File baseDir(Category category) {
        Context context = RuntimeContext.getContext();
        switch (category) {
            case SDDCIMExtStorage:
                return new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), sRootDir);
            case DataFiles:
                return context == null ? null : context.getFilesDir();
            case SDAndrCache:
            default:
                if (context == null) {
                    return null;
                }
                File external = context.getExternalCacheDir();
                return external != null ? external : context.getCacheDir();
        }
    }

    private static File locate(String name, Category category) {
        File base = baseDir(category);
        return base == null ? null : new File(base, name);
    }

    /**
     * Where the named folder is, whether or not it exists yet; null without an app context.
     */
    public static File getCacheFile(String name) {
        return locate(name, categoryOf(name));
    }

    /**
     * The named folder, created if missing; null when it cannot be had.
     */
    public static File getCacheDir(String name) {
        File dir = getCacheFile(name);
        if (dir == null) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }
        return dir;
    }

    /**
     * Path of the named folder, created if missing; null when it cannot be had.
     */
    public static String getCacheDirPath(String name) {
        File dir = getCacheDir(name);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Free space, in MB, on the storage that holds the cache.
     */
    public static double getAvailableSize() {
        File base = baseDir(Category.SDAndrCache);
        if (base == null) {
            return 0d;
        }
        return base.getUsableSpace() / (1024d * 1024d);
    }

    /**
     * Empties a clearable folder, keeping the folder itself; a folder that is not clearable, or
     * missing, is left as it is.
     */
    public static void clearDir(CacheDir cacheDir) {
        if (cacheDir == null || !cacheDir.clearable) {
            return;
        }
        File dir = locate(cacheDir.name, cacheDir.category);
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
    }

    private static void deleteAll(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        }
        file.delete();
    }
}
