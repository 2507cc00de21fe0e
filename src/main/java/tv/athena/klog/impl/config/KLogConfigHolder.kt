package tv.athena.klog.impl.config

import app.util3.AppContext
import log.util.LogLevel
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.impl.util.LogInitializer
import java.io.File

/**
 * The log settings in force. With no folder set, logs go to "logs" under the app's files dir.
 */
object KLogConfigHolder : ILogConfig {

    @Volatile
    var level: Int = LogLevel.getInfo()
        private set

    @Volatile
    var singleLogMaxSize: Long = 4L * 1024 * 1024
        private set

    @Volatile
    var logCacheMaxSize: Long = 100L * 1024 * 1024
        private set

    @Volatile
    var logName: String = "KLog"
        private set

    @Volatile
    private var dir: String? = null

    override fun logLevel(level: Int): ILogConfig {
        this.level = level
        return this
    }

    override fun singleLogMaxSize(size: Int): ILogConfig {
        singleLogMaxSize = size.toLong()
        return this
    }

    override fun logCacheMaxSize(size: Long): ILogConfig {
        logCacheMaxSize = size
        return this
    }

    override fun logName(name: String): ILogConfig {
        logName = name
        return this
    }

    override fun logDir(dir: String?): ILogConfig {
        this.dir = dir
        return this
    }

    /**
     * The configured folder, else "logs" under the app's files dir; null while the app has no context.
     */
    fun logDir(): String? {
        dir?.let { return it }
        val context = AppContext.getContext() ?: return null
        return File(context.filesDir, "logs").absolutePath
    }

    override fun apply() {
        LogInitializer.init()
    }
}
