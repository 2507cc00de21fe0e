/*
 * Forwards tagged log calls to one ILog held in a single object. Every call does nothing until
 * setLogger supplies a logger, and passing null turns logging off again. The level methods pass
 * their format and varargs on, and the log* helpers wrap plain text.
 */
package log.util

import tv.athena.klog.api.ILog

object KLog {

    private var logger: ILog? = null

    fun setLogger(log: ILog?) {
        logger = log
    }

    @JvmStatic
    fun fatal(tag: String, format: String, vararg args: Any) {
        // fatal and errorWithCause both use ILog.error; fatal always passes a null throwable.
        logger?.error(tag, format, null, args = *args)
    }
    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any) {
        logger?.i(tag, format, args = *args)
    }
    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any) {
        logger?.v(tag, format, args = *args)
    }
    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any) {
        logger?.w(tag, format, args = *args)
    }

    @JvmStatic
    fun logLazy(tag: String, message: () -> Any) {
        logger?.logLazy(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any) {
        logger?.d(tag, format, args = *args)
    }

    /**
     * Uses the same error() call as fatal, with no throwable and no arguments.
     */
    @JvmStatic
    fun error(tag: String, message: String) {
        logger?.error(tag, message, null)
    }

    @JvmStatic
    fun errorWithCause(tag: String, format: String, tr: Throwable?, vararg args: Any) {
        logger?.error(tag, format, tr, args = *args)
    }

    fun logInfo(tag: String, message: String) {
        // The message is passed as the single argument to a "%s" format rather than as the format
        // itself.
        info(tag, "%s", message)
    }

    fun logDebug(tag: String, message: String) {
        debug(tag, "%s", message)
    }

    fun logError(tag: String, message: String) {
        // Unlike logInfo and logDebug, this passes the message through error as the format itself,
        // with no arguments.
        error(tag, message)
    }
}
