package tv.athena.crash.api

/**
 * Settings of the crash reports: the log files attached to them.
 */
interface ICrashConfig {

    fun addLogFiles(list: List<String>): ICrashConfig
}
