/*
 * Runnable that calls doStart on the held StartActivity when run.
 */
package app.binding

import com.ai.fly.StartActivity

class ActivityStarter(val activity: StartActivity) : Runnable {

    override fun run() {
        activity.doStart()
    }
}
