package tv.athena.crash.api

/**
 * Told about a crash being reported: preCrashCallback before the report is written (the time to
 * add log files to it), crashCallback once it is written, afterCrashCallback when reporting is done.
 */
interface ICrashCallback {

    fun preCrashCallback(isRootNode: Boolean, crashId: String?, crashFile: String?, errStackTrace: String?)

    fun crashCallback(crashType: String?, isRootNode: Boolean, crashId: String?, crashFile: String?, errStackTrace: String?)

    fun afterCrashCallback(crashType: String?, isRootNode: Boolean, crashId: String?, crashFile: String?, errStackTrace: String?)
}
