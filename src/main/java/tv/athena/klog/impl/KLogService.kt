/*
 * Exposes the KLog configuration, log directory, log file list and flushing through ILogService.
 * init writes defaults into KLogConfigHolder before calling LogInitializer, so the settings are in
 * place when initialization runs.
 */
package tv.athena.klog.impl

import android.util.Log
import log.util.LogLevel
import tv.athena.core.api.LogServiceLifecycle
import tv.athena.klog.impl.config.KLogConfigHolder
import tv.athena.klog.impl.util.LogFileComparator
import tv.athena.klog.impl.util.LogInitializer
import tv.athena.klog.impl.writer.LogFlusher
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService
import java.io.File

class KLogService : ILogService, LogServiceLifecycle {


    override fun config(): ILogConfig = KLogConfigHolder

    override fun logDir(): String? {
        return KLogConfigHolder.logDir()

    }

    override fun logFiles(): Array<File> {
        val dir = File(KLogConfigHolder.logDir() ?: "")
        if (!dir.exists()) {
            return arrayOf()
        }
        // listFiles returns null when the path is not a readable directory, and then an empty
        // array is returned.
        val listFiles = dir.listFiles() ?: return arrayOf()
        val files = ArrayList<File>()
        for (file in listFiles) {
            // Only .txt and .zip files are kept, sorted by LogFileComparator; when none match, a
            // new empty array is returned.
            if (file.name.endsWith(".txt") || file.name.endsWith(".zip")) {
                files.add(file)
            }
        }
        return if (files.isNotEmpty())
            files.toTypedArray().apply {
                sortWith(LogFileComparator())
            }
        else arrayOf()
    }



    override fun flush() {
        LogFlusher.flush()
    }

    override fun init() {
        Log.e("LogService", "------LogService init--------")
        // 100L keeps the byte count a Long: 100 * 1024 * 1024 = 104857600 bytes.
        KLogConfigHolder.logCacheMaxSize(100L * 1024 * 1024)
                .logLevel(LogLevel.getInfo())
                .singleLogMaxSize(4 * 1024 * 1024)
                .logName("KLog")
        LogInitializer.init()
    }
}
