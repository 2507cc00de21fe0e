package tv.athena.klog.impl.writer

import tv.athena.klog.impl.util.LogInitializer

/**
 * Forces the lines that the running log writer still buffers to disk.
 */
object LogFlusher {

    fun flush() {
        LogInitializer.writer?.flush()
    }
}
