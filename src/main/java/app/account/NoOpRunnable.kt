/*
 * Runnable that does nothing; SettingFragment passes it to requestPermissions.
 */
package app.account

internal object NoOpRunnable : Runnable {
    public override fun run() {
    }
}
