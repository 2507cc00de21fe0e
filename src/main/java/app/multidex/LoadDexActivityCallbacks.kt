/*
 * Watches activity creation and, when the created activity's class is exactly the given class,
 * hands it to LoadDexHelper.loadDexAndNotify; every other lifecycle callback does nothing.
 */
package app.multidex

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LoadDexActivityCallbacks(private val activityClass: Class<*>) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Exact class comparison, so subclasses of activityClass are not matched.
        if (activity?.javaClass == activityClass) {
            LoadDexHelper.loadDexAndNotify(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
