/*
 * Measures and deletes the app's cache directories off the main thread. getCacheSize and
 * clearCache each submit a task to ThreadUtils and return at once. The task walks the shared
 * cacheDirs array and reports back on the main thread through the given callback, which may be
 * null.
 */
package app.account

import app.concurrent.ThreadUtils
import app.util.Method
import com.dralavo.commonutil.util.AppCacheFileUtil

/**
 * 缓存清理辅助类
 *
 */
class CacheCleanHelper {

    companion object {
        /**
         * Built once, when the companion is first used, and shared by the size and clear tasks, so
         * any directory added here is both counted and deleted; both tasks skip null entries.
         */
        val cacheDirs = arrayOf(
            AppCacheFileUtil.getCacheDir("temp"),
            AppCacheFileUtil.getCacheDir("data"),
            AppCacheFileUtil.getCacheDir("fresco"),
            AppCacheFileUtil.getCacheDir("result_video"),
            AppCacheFileUtil.getCacheDir("result_image"),
            AppCacheFileUtil.getCacheDir("upgrade"),
            AppCacheFileUtil.getCacheDir("images"),
            AppCacheFileUtil.getCacheDir("clipface"),
            AppCacheFileUtil.getCacheDir(".lyric"),
            AppCacheFileUtil.getCacheDir("clipface"),
            AppCacheFileUtil.getCacheDir("sdkmaterial"),
            AppCacheFileUtil.getCacheDir(".localVideo"),
            AppCacheFileUtil.getCacheDir("localVideoEdit"),
            AppCacheFileUtil.getCacheDir(".localVideoLibFont"),
            AppCacheFileUtil.getCacheDir(".waterEffect"),
            AppCacheFileUtil.getCacheDir("localAlbumEdit"),
            AppCacheFileUtil.getCacheDir("wallpaper_flow_music")
        )
    }

    /**
     * 获取缓存大小
     */
    fun getCacheSize(callback: Method.Func2<String, Long, Unit>?) {
        ThreadUtils.submit(CacheSizeTask(callback))
    }

    /**
     * 清除缓存
     */
    fun clearCache(callback: Method.Func<Unit>?) {
        ThreadUtils.submit(CacheClearTask(callback))
    }

}
