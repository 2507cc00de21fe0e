/*
 * Implements the crash report ILog by forwarding to KLog, replacing a null tag with "TAG" and a
 * null message with "msg=null". Message-only calls keep their matching KLog level.
 */
package logging.adapter

import com.yy.sdk.crashreport.ILog

import log.util.KLog

class LogAdapter : ILog {
    override fun d(tag: String?, msg: String?) {
        KLog.debug(tag?: "TAG", msg ?: "msg=null")
    }

    override fun e(tag: String?, msg: String?) {
        KLog.error(tag?: "TAG", msg ?: "msg=null")
    }

    override fun i(tag: String?, msg: String?) {
        KLog.info(tag?: "TAG", msg ?: "msg=null")
    }

    override fun v(tag: String?, msg: String?) {
        KLog.verbose(tag?: "TAG", msg ?: "msg=null")
    }

    override fun w(tag: String?, msg: String?) {
        KLog.warn(tag?: "TAG", msg ?: "msg=null")
    }

    /**
     * Every overload taking a message and a Throwable, whatever its level, goes through
     * errorWithCause.
     */
    override fun d(tag: String?, msg: String?, e: Throwable?) {
        KLog.errorWithCause(tag?: "TAG", msg ?: "msg=null", e)
    }

    override fun e(tag: String?, msg: String?, e: Throwable?) {
        KLog.errorWithCause(tag?: "TAG", msg ?: "msg=null", e)
    }

    override fun i(tag: String?, msg: String?, e: Throwable?) {
        KLog.errorWithCause(tag?: "TAG", msg ?: "msg=null", e)
    }

    override fun v(tag: String?, msg: String?, e: Throwable?) {
        KLog.errorWithCause(tag?: "TAG", msg ?: "msg=null", e)
    }

    override fun w(tag: String?, msg: String?, e: Throwable?) {
        KLog.errorWithCause(tag?: "TAG", msg ?: "msg=null", e)
    }

    /**
     * With no message, the Throwable's stack trace text is logged instead, and a null Throwable
     * logs "msg=null".
     */
    override fun w(tag: String?, e: Throwable?) {
        KLog.warn(tag?: "TAG", e?.stackTraceToString() ?: "msg=null")
    }
}
