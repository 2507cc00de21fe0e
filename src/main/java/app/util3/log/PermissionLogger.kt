package app.util3.log

import log.util.KLog

/**
 * Log of the permission checks, written to KLog under the permission module's tag.
 */
object PermissionLogger {
    private const val TAG = "Permission"

    fun logError(tag: String?, message: String, e: Throwable?) {
        KLog.errorWithCause(TAG, "%s %s", e, tag ?: "", message)
    }
}
