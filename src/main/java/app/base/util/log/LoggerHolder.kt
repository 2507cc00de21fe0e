package app.base.util.log

import tv.athena.klog.api.ILog

/**
 * Holds the logger that the shared utility code logs through: its calls go to the logger the app
 * sets at start (setLogger) and are dropped until then, or after setLogger(null).
 */
object LoggerHolder {

    @JvmField
    val logger = Logger()

    class Logger : ILog {

        @Volatile
        private var target: ILog? = null

        fun setLogger(log: ILog?) {
            target = log
        }

        override fun v(tag: String, format: String, vararg args: Any) {
            target?.v(tag, format, *args)
        }

        override fun d(tag: String, format: String, vararg args: Any) {
            target?.d(tag, format, *args)
        }

        override fun i(tag: String, format: String, vararg args: Any) {
            target?.i(tag, format, *args)
        }

        override fun w(tag: String, format: String, vararg args: Any) {
            target?.w(tag, format, *args)
        }

        override fun error(tag: String, format: String, th: Throwable?, vararg args: Any) {
            target?.error(tag, format, th, *args)
        }

        override fun logLazy(tag: String, message: () -> Any) {
            target?.logLazy(tag, message)
        }
    }
}
