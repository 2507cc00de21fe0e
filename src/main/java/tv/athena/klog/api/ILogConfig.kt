package tv.athena.klog.api

/**
 * The log settings, set in a chain; apply() (re)starts the log writer with them.
 */
interface ILogConfig {

    /** The lowest level written (a log.util.LogLevel value); lines below it are dropped. */
    fun logLevel(level: Int): ILogConfig

    /** Size cap of one log file in bytes: a full file is closed and a new one started. */
    fun singleLogMaxSize(size: Int): ILogConfig

    /** Cap of all log files together in bytes: the oldest files are deleted past it. */
    fun logCacheMaxSize(size: Long): ILogConfig

    /** Prefix of the log file names. */
    fun logName(name: String): ILogConfig

    /** Folder of the log files; null picks the default under the app's files dir. */
    fun logDir(dir: String?): ILogConfig

    fun apply()
}
