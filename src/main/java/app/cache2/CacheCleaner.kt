/*
 * Clears a fixed set of app cache folders. clearCaches first sets the cache root through
 * AppCacheFileUtil.initRootDir, then passes each CacheDir in cacheDirs to
 * AppCacheFileUtil.clearDir in array order.
 */
package app.cache2

import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.AppCacheFileUtil.CacheDir
import com.dralavo.commonutil.util.AppCacheFileUtil.Category

object CacheCleaner {

    /**
     * Each entry pairs a folder name with a storage Category and a boolean whose meaning is
     * defined by CacheDir. As a JvmField, the array is exposed to Java callers as a plain static
     * field.
     */
    @JvmField
    val cacheDirs = arrayOf(
        CacheDir("temp", Category.SDAndrCache, true),
        CacheDir("data", Category.SDAndrCache, true),
        CacheDir("fresco", Category.SDAndrCache, true),
        CacheDir("result_video", Category.SDDCIMExtStorage, false),
        CacheDir("result_video", Category.SDDCIMExtStorage, false),
        CacheDir("upgrade", Category.SDAndrCache, false),
        CacheDir("images", Category.SDAndrCache, true),
        CacheDir("clipface", Category.SDAndrCache, true),
        CacheDir(".lyric", Category.SDAndrCache, true),
        CacheDir(".localVideo", Category.SDAndrCache, true),
        CacheDir("localVideoEdit", Category.DataFiles, true),
        CacheDir(".localVideoLibFont", Category.SDAndrCache, true),
        CacheDir(".waterEffect", Category.SDAndrCache, true),
        CacheDir("localAlbumEdit", Category.DataFiles, true),
        CacheDir("wallpaper_flow_music", Category.SDAndrCache, true),
        CacheDir("sdkmaterial", Category.SDAndrCache, true)
    )

    fun clearCaches() {
        // Runs before the loop, so the root is already set whenever clearDir is called.
        AppCacheFileUtil.initRootDir("vfly")
        for (it in cacheDirs) {
            AppCacheFileUtil.clearDir(it)
        }
    }
}
