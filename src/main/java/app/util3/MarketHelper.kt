package app.util3

import android.content.Context

/**
 * The market (app store) the app was installed from: the installer's package name, or "" when the
 * app was not installed from a store (sideloaded, a debug run) or there is no context.
 */
object MarketHelper {

    @JvmStatic
    fun getMarket(context: Context?): String {
        if (context == null) {
            return ""
        }
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName) ?: ""
        } catch (e: IllegalArgumentException) {
            ""
        }
    }
}
