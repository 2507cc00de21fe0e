package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Cache directories of the app: named folders under the external cache dir (internal when there
 * is none), and the app's root path.
 */
public class DiskCache {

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
