/*
 * Deletes each existing directory in CacheCleanHelper.cacheDirs on a worker thread, then hands
 * completion to the main thread through ClearCompleteRunnable.
 */
package app.account

import app.concurrent.ThreadUtils
import app.files.FileUtils
import app.util.Method

/**
 * 缓存清除任务
 */
internal class CacheClearTask(val callback: Method.Func<Unit>?) : Runnable {

    public override fun run() {
        for (path in CacheCleanHelper.cacheDirs) {
            if (path != null) {
                if (path.exists()) {
                    FileUtils.deleteRecursively(path)
                }
            }
        }

        // Posted after the loop, so the callback runs only once every deletion call has returned.
        ThreadUtils.postToMain(ClearCompleteRunnable(this))
    }
}
