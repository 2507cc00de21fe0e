package tv.athena.klog.api

import java.io.File

/**
 * The app's file log: its settings, its folder, its files (newest first) and a flush of the lines
 * still buffered.
 */
interface ILogService {

    fun config(): ILogConfig

    fun logDir(): String?

    fun logFiles(): Array<File>

    fun flush()
}
