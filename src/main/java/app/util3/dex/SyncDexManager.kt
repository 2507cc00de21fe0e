package app.util3.dex

import android.content.Context
import java.util.concurrent.atomic.AtomicReference

/**
 * Remembers whether the loader process has installed this app version's secondary dex files, so
 * that the main process waits for the loader only once per version.
 */
class SyncDexManager {

    companion object {
        @JvmField
        val instance = AtomicReference<SyncDexManager?>(SyncDexManager())

        private const val PREFS = "sync_dex"
    }

    fun isLoaded(context: Context, default: Boolean): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(versionKey(context), default)

    fun setLoaded(context: Context, loaded: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(versionKey(context), loaded).apply()
    }

    private fun versionKey(context: Context): String =
        "loaded_" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
