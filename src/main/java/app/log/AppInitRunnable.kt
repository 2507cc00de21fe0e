/*
 * Runs the application's delayTask when this Runnable is executed.
 */
package app.log

import tv.athena.platform.BaseApplication

class AppInitRunnable(private val application: BaseApplication) : Runnable {
    override fun run() {
        application.delayTask()
    }
}
