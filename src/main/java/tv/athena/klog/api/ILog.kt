package tv.athena.klog.api

/**
 * A logger taking a tag and a format string with its arguments (String.format style), one method a
 * level. A logger that implements only error, i and v gets d as v and w as i; logLazy evaluates the
 * message only when called and logs it at info.
 */
interface ILog {

    fun v(tag: String, format: String, vararg args: Any)

    fun d(tag: String, format: String, vararg args: Any) = v(tag, format, *args)

    fun i(tag: String, format: String, vararg args: Any)

    fun w(tag: String, format: String, vararg args: Any) = i(tag, format, *args)

    fun error(tag: String, format: String, th: Throwable?, vararg args: Any)

    fun logLazy(tag: String, message: () -> Any) = i(tag, "%s", message())
}
