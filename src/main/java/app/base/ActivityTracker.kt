/*
 * Mirrors activity state into the BaseApplication as lifecycle callbacks arrive: each created
 * activity is added to its activity list and removed when destroyed. A started counter rises on
 * each start and falls on each stop, so a positive count means some activity is between onStart
 * and onStop.
 */
package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ai.fly.base.BaseApplication

/** @Desc 收集已创建的 Activity，并统计已启动的 Activity 数量 */
class ActivityTracker(val application: BaseApplication) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity != null) {
            application.getActivityList().add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Paired with the decrement in onActivityStopped; e.g. A started then B started gives 2,
        // then A stopped gives 1.
        application.startedActivityCount = application.startedActivityCount + 1
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        application.startedActivityCount = application.startedActivityCount - 1
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        application.getActivityList().remove(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
