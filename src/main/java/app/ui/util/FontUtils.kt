/*
 * Loads typefaces from the app's assets by path and keeps each successfully loaded one in a
 * process-wide map. Later calls for the same path reuse the cached object, and a failed load
 * returns null after logging.
 */
package app.ui.util

import android.graphics.Typeface
import android.util.Log
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

object FontUtils {
    /**
     * 记录已经加载过的字体
     */
    private val typefaceCache = hashMapOf<String, Typeface?>()

    fun loadTypeface(path: String): Typeface? {
        // A failed load is never stored in the map, so every later call for that path tries the
        // asset again.
        val perCacheTypeface = typefaceCache[path]
        if (perCacheTypeface != null) {
            return perCacheTypeface
        }

        return try {
            Typeface.createFromAsset(BasicConfig.getInstance().appContext.assets, path).apply {
                typefaceCache[path] = this
            }
        } catch (e: Exception) {
            MLog.warn("FontUtils", "Create Typeface From Asset Failed! Exception: %s", Log.getStackTraceString(e))
            null
        }
    }
}
