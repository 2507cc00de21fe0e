package com.lib.startup.core

import android.os.Process
import android.os.SystemClock
import log.util.KLog

/**
 * Keeps the app start's milestones: the main screen's creation ends the start.
 */
class StartupManager private constructor() {

    /** Elapsed realtime of the first main screen creation, 0 until then. */
    private var mainActivityCreateTime: Long = 0L

    /**
     * Called by the main screen before its own creation; the first call records the time the
     * start took since the process began, later ones (a recreated screen) change nothing.
     */
    fun onMainActivityCreate() {
        if (mainActivityCreateTime != 0L) {
            return
        }
        mainActivityCreateTime = SystemClock.elapsedRealtime()
        KLog.info(TAG, "main activity created ${mainActivityCreateTime - Process.getStartElapsedRealtime()} ms after process start")
    }

    companion object {
        private const val TAG = "StartupManager"

        private val instance = StartupManager()

        @JvmStatic
        fun getInstance(): StartupManager = instance
    }
}
