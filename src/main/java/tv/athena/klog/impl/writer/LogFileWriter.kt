/*
 * Turns each ILog call into one timestamped UTF-8 line and appends it, under the instance lock, to
 * rotating files in dir. write() filters by level and opens a stream on first use through open().
 * open() resumes the newest file of this name while it is under singleMax; otherwise write()
 * rotates through startNewFile(), which trims the folder with deleteOldest() first. configure()
 * sets the level and caps for the next line, and after close() every line is dropped.
 */
package tv.athena.klog.impl.writer

import android.util.Log
import log.util.LogLevel
import tv.athena.klog.api.ILog
import tv.athena.klog.impl.util.LogFileComparator
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.IllegalFormatException
import java.util.Locale

/**
 * Appends log lines ("yyyy-MM-dd HH:mm:ss.SSS L/tag: message") to files name_yyyyMMdd_HHmmss_SSS.txt
 * in dir. Lines below the level are dropped. A file that a line would take past the size cap is
 * closed and a new one started; the oldest log files are then deleted until the others and a full
 * new file fit in the total cap. Lines stay buffered until flush(), close() or a full buffer.
 */
class LogFileWriter(val dir: File, val name: String) : ILog {

    /**
     * Until configure() runs, the level is verbose and both caps are Long.MAX_VALUE, so no line
     * can be large enough to start a new file.
     */
    private var level = LogLevel.getVerbose()
    private var singleMax = Long.MAX_VALUE
    private var cacheMax = Long.MAX_VALUE

    /**
     * out is null whenever no file is open; size counts the open file's bytes, including what it
     * already held when it was opened.
     */
    private var out: OutputStream? = null
    private var size = 0L
    private var lastStamp = 0L
    private var closed = false

    /**
     * SimpleDateFormat is not thread-safe, and both formats are used only under the instance lock.
     * Locale.US keeps the digits the same on every device.
     */
    private val lineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val nameTime = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)

    @Synchronized
    fun configure(level: Int, singleMax: Long, cacheMax: Long) {
        this.level = level
        this.singleMax = singleMax
        this.cacheMax = cacheMax
    }

    override fun v(tag: String, format: String, vararg args: Any) = write(LogLevel.getVerbose(), 'V', tag, format, null, args)

    override fun d(tag: String, format: String, vararg args: Any) = write(LogLevel.getDebug(), 'D', tag, format, null, args)

    override fun i(tag: String, format: String, vararg args: Any) = write(LogLevel.getInfo(), 'I', tag, format, null, args)

    override fun w(tag: String, format: String, vararg args: Any) = write(LogLevel.getWarn(), 'W', tag, format, null, args)

    override fun error(tag: String, format: String, th: Throwable?, vararg args: Any) =
        write(LogLevel.getError(), 'E', tag, format, th, args)

    @Synchronized
    fun flush() {
        try {
            out?.flush()
        } catch (e: IOException) {
            Log.e(TAG, "flush failed", e)
        }
    }

    @Synchronized
    fun close() {
        flush()
        closeFile()
        closed = true
    }

    @Synchronized
    private fun write(lineLevel: Int, mark: Char, tag: String, format: String, th: Throwable?, args: Array<out Any>) {
        if (closed || lineLevel < level) {
            return
        }
        // With no args the format is written as is, so a stray % does no harm. A pattern that
        // fails, such as "%d" with the arg "x", falls back to "%d x".
        val message = if (args.isEmpty()) format else try {
            String.format(format, *args)
        } catch (e: IllegalFormatException) {
            format + " " + args.joinToString()
        }
        val line = StringBuilder()
            .append(lineTime.format(Date())).append(' ').append(mark).append('/').append(tag).append(": ")
            .append(message).append('\n')
        if (th != null) {
            line.append(Log.getStackTraceString(th)).append('\n')
        }
        // Sizes are counted in UTF-8 bytes, so both caps are byte counts.
        val bytes = line.toString().toByteArray(Charsets.UTF_8)
        try {
            var stream = out
            // A new file starts only when the open one already has content, so a line larger than
            // singleMax still goes into a fresh file. With singleMax 4,194,304, size 4,194,000
            // plus a 500-byte line gives 4,194,500, so a new file starts.
            if (stream == null) {
                stream = open()
            } else if (size > 0 && size + bytes.size > singleMax) {
                stream = startNewFile()
            }
            stream.write(bytes)
            size += bytes.size
        } catch (e: IOException) {
            Log.e(TAG, "write failed", e)
            closeFile()
        }
    }

    /** Goes on with the newest log file while it has room, else starts a new one. */
    private fun open(): OutputStream {
        dir.mkdirs()
        // The comparator sorts newest first, so its minimum is the newest file of this name.
        val newest = ownFiles().minWithOrNull(LogFileComparator())
        if (newest != null && newest.length() < singleMax) {
            return openFile(newest)
        }
        return startNewFile()
    }

    private fun startNewFile(): OutputStream {
        closeFile()
        dir.mkdirs()
        // lastStamp + 1 keeps names moving forward: two new files in the same millisecond t get t
        // and t+1, and the loop steps past names that already exist.
        var stamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
        var next = File(dir, name + "_" + nameTime.format(Date(stamp)) + ".txt")
        while (next.exists()) {
            stamp++
            next = File(dir, name + "_" + nameTime.format(Date(stamp)) + ".txt")
        }
        lastStamp = stamp
        // Trimming runs before the new file is created, so it never counts or deletes that file.
        deleteOldest()
        return openFile(next)
    }

    private fun openFile(f: File): OutputStream {
        val stream = BufferedOutputStream(FileOutputStream(f, true), 8192)
        out = stream
        size = f.length()
        return stream
    }

    /** Deletes the oldest log files until the rest and one full new file fit in the total cap. */
    private fun deleteOldest() {
        // Counts every .txt and .zip file in dir, whatever its name, and goes through them oldest
        // first. With cacheMax 100 MiB and singleMax 4 MiB, deletion stops once 96 MiB or less
        // remain.
        val files = logFiles().sortedWith(LogFileComparator())
        var total = files.sumOf { it.length() }
        for (oldest in files.asReversed()) {
            if (total <= cacheMax - singleMax) {
                break
            }
            total -= oldest.length()
            if (!oldest.delete()) {
                Log.w(TAG, "could not delete " + oldest)
            }
        }
    }

    private fun closeFile() {
        try {
            out?.close()
        } catch (e: IOException) {
            Log.e(TAG, "close failed", e)
        }
        out = null
        size = 0
    }

    private fun ownFiles(): List<File> =
        dir.listFiles()?.filter { it.isFile && it.name.startsWith(name + "_") && it.name.endsWith(".txt") } ?: emptyList()

    private fun logFiles(): List<File> =
        dir.listFiles()?.filter { it.isFile && (it.name.endsWith(".txt") || it.name.endsWith(".zip")) } ?: emptyList()

    companion object {
        private const val TAG = "LogFileWriter"
    }
}
