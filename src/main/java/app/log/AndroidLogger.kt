/*
 * Adapts the ILog interface to KLog, forwarding each error, info and verbose call with its tag,
 * format string and arguments unchanged.
 */
package app.log

import tv.athena.klog.api.ILog
import log.util.KLog

class AndroidLogger : ILog {
    override fun error(tag: String, format: String, th: Throwable?, vararg args: Any) {
        KLog.errorWithCause(tag, format, th, *args)
    }

    override fun i(tag: String, format: String, vararg args: Any) {
        KLog.info(tag, format, *args)
    }

    override fun v(tag: String, format: String, vararg args: Any) {
        KLog.verbose(tag, format, *args)
    }
}
