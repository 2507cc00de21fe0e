/*
 * Exposes the app's list of live activities as a routed provider. init keeps the context only when
 * it is a BaseApplication, and getActivities reads that application's list.
 * existOtherMainActivityInTask searches the same list for a MainActivity other than the one passed
 * in.
 */
package com.ai.fly.arouter.service

import android.app.Activity
import android.content.Context
import com.ai.fly.base.BaseApplication
import com.ai.fly.biz.main.MainActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dralavo.router.service.IActivityLifecycleProvider

@Route(path = "/appProvider/lifecycle/provider")
class ActivityLifecycleProviderImpl : IActivityLifecycleProvider {

    override fun existOtherMainActivityInTask(activity: Activity): Boolean {
        return activities.any { it is MainActivity && it != activity }
    }

    private var baseApplication: BaseApplication? = null

    override fun init(context: Context?) {
        if (context is BaseApplication) baseApplication = context
    }

    override fun getActivities(): ArrayList<Activity> {
        var ret: ArrayList<Activity>? = null
        val application = baseApplication
        if (application != null) {
            ret = application.getActivityList()
        }
        // Falls back to a new empty list when init never got a BaseApplication or the application
        // gave no list, so callers always get a list.
        if (ret == null) {
            ret = ArrayList()
        }
        return ret
    }

}
