/*
 * Resolves the current process name, preferring AppContext.processName when it is non-empty and
 * otherwise reading /proc/<pid>/cmdline. If that read throws, it falls back to ActivityManager's
 * running processes and matches on pid. It returns null when no entry matches.
 */
package app.util3

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessUtils {

    /**
     * 获取当前进程名称
     */
    val processName: String?
        get() = if (!AppContext.processName.isNullOrEmpty()) AppContext.processName else readProcessName()

    /**
     * 读取/proc/pid/cmdline文件获取当前进程名称
     */
    fun readProcessName(): String? {
        try {
            var reader = BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline")))
            val cmdline = reader.readLine()
            reader.close()
            // cmdline args are NUL-separated, so trimming chars at or below space strips the
            // trailing NULs; a null line throws here and takes the fallback.
            return cmdline.trim { it <= ' ' }
        } catch (e: Exception) {
            val activityManager = AppContext.appContext().getSystemService(Context.ACTIVITY_SERVICE)

            if (activityManager is ActivityManager) {
                val runnings = activityManager.runningAppProcesses
                if (runnings != null) {
                    val ram = runnings.find { it.pid == Process.myPid() }
                    return ram?.processName
                }
            }
            return null
        }
    }

}
