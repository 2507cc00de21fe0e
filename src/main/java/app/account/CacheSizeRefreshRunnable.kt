/*
 * Recalculates the fragment's cache size; SettingFragment hands it to requestPermissions.
 */
package app.account

internal class CacheSizeRefreshRunnable(private val fragment: SettingFragment) : Runnable {
    public override fun run() {
        SettingFragment.refreshCacheSize(fragment)
    }
}
