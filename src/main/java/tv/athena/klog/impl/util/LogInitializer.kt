package tv.athena.klog.impl.util

import android.util.Log
import log.util.KLog
import tv.athena.klog.impl.config.KLogConfigHolder
import tv.athena.klog.impl.writer.LogFileWriter
import java.io.File

/**
 * Starts the file log: a LogFileWriter on the configured folder, set as KLog's logger. Called
 * again, it hands the current settings to the running writer (a new writer if the folder or the
 * name changed).
 */
object LogInitializer {

    @Volatile
    var writer: LogFileWriter? = null
        private set

    @Synchronized
    fun init() {
        val dir = KLogConfigHolder.logDir()
        if (dir == null) {
            Log.w("LogInitializer", "no log dir: the app context is not set yet")
            return
        }
        var current = writer
        if (current == null || current.dir.absolutePath != File(dir).absolutePath || current.name != KLogConfigHolder.logName) {
            current?.close()
            current = LogFileWriter(File(dir), KLogConfigHolder.logName)
            writer = current
        }
        current.configure(KLogConfigHolder.level, KLogConfigHolder.singleLogMaxSize, KLogConfigHolder.logCacheMaxSize)
        KLog.setLogger(current)
    }
}
