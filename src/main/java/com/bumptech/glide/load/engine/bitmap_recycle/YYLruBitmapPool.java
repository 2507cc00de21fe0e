/*
 * Wraps Glide's LRU bitmap pool with a size-config strategy whose eviction keeps going past
 * entries that throw, and with an allowed-config set that excludes HARDWARE. Requests with a
 * non-positive width or height return null before the pool is consulted. Memory trims below level
 * 40 are raised to 40. Gets and puts are logged only when the debug switches allow it.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import log.util.KLog;

public class YYLruBitmapPool extends LruBitmapPool {

    /**
     * Read once, at class load; it is true only when the image loader's switch and the app's
     * debuggable flag are both set.
     */
    public static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruBitmapPool(long maxSize) {
        super(maxSize, new SizeConfigStrategy() {
            @Nullable
            @Override
            public Bitmap removeLast() {
                // Each Throwable from super.removeLast is logged and the call is made again, so
                // one bad entry does not end eviction; only a normal return, including null,
                // leaves the loop.
                while (true) {
                    try {
                        return super.removeLast();
                    } catch (Throwable t) {
                        // 移除失败时跳过，继续移除下一个
                        KLog.info("LruBitmapPool", "LruBitmapPool removeLast Failed Skip and remove next!", t);
                    }
                }
            }
        }, getDefaultAllowedConfigs());
    }

    public static Set<Bitmap.Config> getDefaultAllowedConfigs() {
        Set<Bitmap.Config> configs = new HashSet<>(Arrays.asList(Bitmap.Config.values()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, a null config also counts as allowed.
            configs.add(null);
        }
        // 不支援Hardware
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // HARDWARE exists only from O, so it is removed only there.
            configs.remove(Bitmap.Config.HARDWARE);
        }

        return Collections.unmodifiableSet(configs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // For example, getDirty(0, 100, ARGB_8888) returns null and leaves the pool unchanged.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = super.getDirty(width, height, config);
        if (null != bitmap && sDebug && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("YYLruBitmapPool", "get bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        return bitmap;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // The 1.5 MiB check (1,572,864 bytes) only picks the log message; in both branches the
        // bitmap still goes to super.put.
        if (null != bitmap && bitmap.getByteCount() > 1.5 * 1024 * 1024) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("YYLruBitmapPool", "not add bitmap exLarge:" + bitmap.getByteCount());
            }
        } else {
            if (null != bitmap && sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("YYLruBitmapPool", "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
        }
        super.put(bitmap);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info("YYLruBitmapPool", "trimMemory, level=" + level);
        // For example, level 20 is passed on as 40, while level 60 is passed on unchanged.
        if (level >= 40) {
            super.trimMemory(level);
        } else {
            super.trimMemory(40);
        }
    }
}
