package app.util3

import android.content.Context
import java.io.File

object CacheDirProvider {

    /** The app's cache folder: the external one when it can be had, else the internal one. */
    @JvmStatic
    fun getCacheDir(context: Context): File {
        return context.externalCacheDir ?: context.cacheDir
    }
}
