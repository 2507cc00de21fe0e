package com.ai.fly.base

import android.app.Activity

/**
 * The app's Application base: it keeps the activities created and not yet destroyed, and the
 * number of started ones, which ActivityTracker keeps up to date.
 */
abstract class BaseApplication : tv.athena.platform.BaseApplication() {

    private val activityList = ArrayList<Activity>()

    var startedActivityCount = 0

    fun getActivityList(): ArrayList<Activity> = activityList
}
