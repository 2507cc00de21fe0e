package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Cache directories of the app: named folders under the external cache dir (internal when there
 * is none), and the app's root path. An instance is a cache kept in one such folder.
 */
public class DiskCache implements Cache {

    private final File rootDirectory;
    private final long maxCacheSizeInBytes;
    private final float hysteresisFactor;
    private long totalSize;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes, float hysteresisFactor) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInBytes;
        this.hysteresisFactor = hysteresisFactor;
    }

    /** Creates the folder, or sums the sizes of the files it already keeps. */
    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
            totalSize = 0;
            return;
        }
        long size = 0;
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        totalSize = size;
    }

    public static File getCacheDir(Context context, String uniqueName) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getRootPath() {
        return BasicConfig.getInstance().getRootDir().getAbsolutePath();
    }
}
