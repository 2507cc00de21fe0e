package tv.athena.klog.impl.util

import java.io.File

/**
 * Orders log files newest first: by last-modified time, then by name (the names carry the time
 * each file was started).
 */
class LogFileComparator : Comparator<File> {

    override fun compare(a: File, b: File): Int {
        val byTime = b.lastModified().compareTo(a.lastModified())
        return if (byTime != 0) byTime else b.name.compareTo(a.name)
    }
}
