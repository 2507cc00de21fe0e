/*
 * Holds the process-wide image disk cache and the voice cache directory for IM media, created
 * lazily through the synchronized instance(). init must run before either getter, because mCache
 * and mVoiceCacheDirFile stay null until then. Both locations are resolved by
 * DiskCache.getCacheDir against the application context.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ImCacheSetting {
    public static final String TAG = "ImCacheSetting";

    public static ImCacheSetting mInstance;
    public Cache mCache;
    public File mVoiceCacheDirFile;

    public static synchronized ImCacheSetting instance() {
        if (mInstance == null) {
            mInstance = new ImCacheSetting();
        }
        return mInstance;
    }

    public Cache getImageCache() {
        return mCache;
    }

    public File getVoiceCacheDirFile() {
        // The voice directory is created on first use; if it is missing and mkdirs fails, an error
        // is logged and null is returned.
        if (!mVoiceCacheDirFile.exists() && (!mVoiceCacheDirFile.mkdirs())) {
            MLog.error(TAG, "create voice cache dir failed");
            return null;
        }
        return mVoiceCacheDirFile;
    }

    public void init(final String path, final String voicePath) {
        final File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), path);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "Init Image Filter, cache = %s", cacheDir);
        }

        mCache = new DiskCache(cacheDir, Integer.MAX_VALUE, 1.0f);
        mCache.initialize();

        mVoiceCacheDirFile = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), voicePath);
    }
}
