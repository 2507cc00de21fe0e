/*
 * Sums the sizes of the existing cache directories on a worker thread. It formats the total with
 * FileUtils.formatSize and posts both forms to the main thread through CacheSizeResultRunnable.
 */
package app.account

import app.concurrent.ThreadUtils
import app.files.FileUtils
import app.util.Method
import kotlin.jvm.internal.Ref

/**
 * 缓存计算任务
 */
internal class CacheSizeTask
/**
 * CacheSizeTask Constructor
 *
 * @property callback Callback of (String, Long)
 */
(val callback: Method.Func2<String, Long, Unit>?) : Runnable {

    public override fun run() {
        val sizeRef = Ref.LongRef()
        sizeRef.element = 0
        for (path in CacheCleanHelper.cacheDirs) {
            if (path != null) {
                if (path.exists()) {
                    // Null or missing directories add nothing, so with none present the total
                    // stays 0 and the fragment then treats the cache as empty.
                    sizeRef.element += FileUtils.getPathSize(path.absolutePath)
                }
            }
        }
        val size = FileUtils.formatSize(sizeRef.element)
        ThreadUtils.postToMain(CacheSizeResultRunnable(this, size, sizeRef))
    }
}
