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
         * Shared list that CacheSizeTask measures and CacheClearTask deletes. Null or missing
         * entries are skipped, so adding a path here affects both.
         */
        val cacheDirs = arrayOf(
            AppCacheFileUtil.a("temp"),
            AppCacheFileUtil.a("data"),
            AppCacheFileUtil.a("fresco"),
            AppCacheFileUtil.a("result_video"),
            AppCacheFileUtil.a("result_image"),
            AppCacheFileUtil.a("upgrade"),
            AppCacheFileUtil.a("images"),
            AppCacheFileUtil.a("clipface"),
            AppCacheFileUtil.a(".lyric"),
            AppCacheFileUtil.a("clipface"),
            AppCacheFileUtil.a("sdkmaterial"),
            AppCacheFileUtil.a(".localVideo"),
            AppCacheFileUtil.a("localVideoEdit"),
            AppCacheFileUtil.a(".localVideoLibFont"),
            AppCacheFileUtil.a(".waterEffect"),
            AppCacheFileUtil.a("localAlbumEdit"),
            AppCacheFileUtil.a("wallpaper_flow_music")
        )
    }

    /**
     * 获取缓存大小
     */
    fun getCacheSize(callback: Method.Func2<String, Long, Unit>?) {
        // The callback receives the formatted text and the raw total through
        // ThreadUtils.postToMain.
        ThreadUtils.submit(CacheSizeTask(callback))
    }

    /**
     * 清除缓存
     */
    fun clearCache(callback: Method.Func<Unit>?) {
        ThreadUtils.submit(CacheClearTask(callback))
    }

}
