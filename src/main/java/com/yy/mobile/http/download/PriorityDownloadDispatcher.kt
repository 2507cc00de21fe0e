/*
 * Schedules file downloads under a cap on how many run at once, with waiting tasks in one priority
 * queue and running ones in another. download returns a cold Observable, and on subscribe
 * addDownloadTask rejects duplicate URLs or save files, then starts the task on the thread pool or
 * queues it. Each worker runs Downloader.download and then finishDownload, which frees the slot,
 * re-queues a task preempted by cancelInside and starts waiting tasks. When the best waiting task
 * outranks the weakest running one, that running task is canceled internally. Every change to the
 * two queues happens while holding the instance monitor.
 */
package com.yy.mobile.http.download

import android.text.TextUtils
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import log.util.KLog
import okhttp3.OkHttpClient
import okhttp3.internal.Util.threadFactory
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PriorityDownloadDispatcher(private var mMaxRunningTask: Int) :
    IDispatcher {
    /**
     * The comparator is reversed, so peek and poll return the largest Downloader by its compareTo,
     * the task that tryDownload starts next.
     */
    private val mReadyDownloaders: PriorityQueue<Downloader> = PriorityQueue(
        8
    ) { o1: Downloader?, o2: Downloader? -> o2!!.compareTo(o1!!) }
    /**
     * Natural order, so peek returns the smallest running Downloader, the one that
     * tryCancelLowerPriorityRunningTask considers preempting.
     */
    private val mRunningDownloaders: PriorityQueue<Downloader> = PriorityQueue(
        mMaxRunningTask
    ) { o1: Downloader?, o2: Downloader? -> o1!!.compareTo(o2!!) }
    // 5: TYPE_DOWNLOAD_FILE
    private val mHttpClient: OkHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(
        5
    )
    private var executorService: ExecutorService? = null

    private fun executorService(): ExecutorService {
        synchronized(this) {
            if (executorService == null) executorService = ThreadPoolExecutor(
                0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue(),
                threadFactory(
                    "Download Dispatcher", false
                )
            )
            return executorService!!
        }
    }

    /**
     * 修改下载任务优先级
     *
     * @param url 下载地址
     * @param priority 新的优先级
     * @return true 修改任务优先级成功
     */
    @Synchronized
    override fun changeDownloadTaskPriority(
        url: String,
        priority: Int
    ): Boolean {
        // The ready queue is searched first, so a task found there stops the running queue from
        // being searched. A URL whose priority is already the requested value also ends up here
        // and returns false.
        if (!updateDownloadTaskPriority(
                url,
                priority,
                mReadyDownloaders
            ) && !updateDownloadTaskPriority(
                url,
                priority,
                mRunningDownloaders
            )
        ) {
            KLog.info(TAG, "Changed Priority Failed! Not Found Url: $url")
            return false
        }
        tryCancelLowerPriorityRunningTask()
        return true
    }

    /**
     * 执行下载独立下载
     *
     * @param url 下载地址
     * @param savePath 保存路径
     * @param priority 优先级
     * @return 下载结果的Observable
     */
    override fun download(
        url: String,
        savePath: String,
        priority: Int
    ): Observable<FileInfo> {
        // Nothing runs until subscription. The require failure and the exceptions from
        // addDownloadTask are thrown inside the create block, and RxJava passes them to the
        // subscriber as errors.
        return Observable.create(ObservableOnSubscribe<FileInfo> { emitter ->
            require(
                !(TextUtils.isEmpty(url) ||
                        TextUtils.isEmpty(savePath))
            ) { "Url or savePath is Illegal!" }
            addDownloadTask(
                Downloader(
                    url,
                    savePath,
                    emitter,
                    priority
                )
            )
        })
    }

    /**
     * 设置最大正在下载任务数
     *
     * @param count 最大支持任务数目
     */
    override fun setMaxDownloadCount(count: Int) {
        // This write is not synchronized. Raising the cap lets tryDownload start waiting tasks at
        // once. Lowering it stops no running task, and new starts wait until the running count
        // drops below the new cap.
        this.mMaxRunningTask = count
        KLog.info(TAG, "set Max Downloading Count: %s", mMaxRunningTask)
        tryDownload()
        mHttpClient.dispatcher().maxRequests = mMaxRunningTask
    }

    /**
     * 添加下载任务
     */
    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // A request for a URL that is already queued and not canceled is rejected with a
        // warning, and its subscriber receives an error.
        if (checkExistSameTask(downloader.url)) {
            KLog.warn(
                TAG,
                "Warning! Task " + downloader.url + " is Downloading, This request will be ignore! "
            )
            throw IllegalStateException("Task is already downloading, Url: " + downloader.url)
        }
        if (checkExistSaveSameFileTask(downloader)) {
            throw IllegalArgumentException(
                " Difference Url but SaveFile is same, Path: " + downloader.saveFile
                    .absolutePath
            )
        }
        // performDownload is called before the task is added to the running queue. This is safe
        // because the monitor is held, so the worker's synchronized finishDownload cannot remove
        // the task until it has been added.
        if (mRunningDownloaders.size < mMaxRunningTask) {
            performDownload(downloader)
            mRunningDownloaders.add(downloader)
        } else {
            KLog.info(TAG, "Add waiting list! Task: " + downloader.saveFile.name)
            mReadyDownloaders.add(downloader)
            // A new task can preempt a running one here. For example, with the cap full, a new
            // ready head of priority 5 and a running head of priority 2 leads to the priority-2
            // task being canceled internally.
            tryCancelLowerPriorityRunningTask()
        }
    }

    /**
     * 检查是否存在相同url
     *
     * @return true,: 存在相同任务
     */
    @Synchronized
    private fun checkExistSameTask(url: String?): Boolean {
        for (downloader in mReadyDownloaders) {
            if (url == downloader.url && !downloader.isCanceled) {
                return true
            }
        }
        for (downloader in mRunningDownloaders) {
            if (url == downloader.url && !downloader.isCanceled) {
                return true
            }
        }
        return false
    }

    /**
     * Not accept:
     * different url But save file same!
     */
    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        for (target in mReadyDownloaders) {
            if (downloader.saveFile == target.saveFile && !target.isCanceled) {
                return true
            }
        }
        for (target in mRunningDownloaders) {
            if (downloader.saveFile == target.saveFile && !target.isCanceled) {
                return true
            }
        }
        return false
    }

    /**
     * 完成下载
     */
    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        // This runs on the worker thread after download returns, whether the download succeeded,
        // failed or was canceled internally.
        val remove = mRunningDownloaders.remove(downloader)
        // A task canceled through cancelInside goes back to waiting so it can resume later, while
        // any other task is dropped. The flag is cleared first so a later run starts from false.
        if (downloader.cancelInside) {
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            KLog.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            KLog.info(
                TAG,
                "Finish Download: " + downloader.saveFile.name + " Remove " + remove
            )
        }
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }

    /**
     * 执行下载，交给线程池异步处理
     */
    private fun performDownload(downloader: Downloader) {
        KLog.info(TAG, "Perform Download! Task: $downloader")
        // The flag is reset before each run so that a flag left from an earlier preemption does
        // not send this run back to the queue.
        downloader.cancelInside = false
        executorService().submit(Runnable {
            downloader.download()
            finishDownload(downloader)
        })
    }

    /**
     * 取消低优先级的下载中的下载器
     */
    private fun tryCancelLowerPriorityRunningTask() {
        val it = mReadyDownloaders.peek()
        val ir = mRunningDownloaders.peek()
        KLog.info(
            TAG,
            "CancelLowerPriorityRunningTask: " + (it?.priority
                ?: "null") + " -> " + (ir?.priority
                ?: "null")
        )
        // At most one running task is canceled per call, and only when its priority is strictly
        // lower than the waiting head's, so equal priorities never preempt. The freed slot is
        // filled later, when finishDownload for that task calls tryDownload.
        if (it != null && ir != null && ir.priority < it.priority && !ir.isCanceled) {
            ir.cancelInside()
            KLog.info(TAG, "Cancel Inside: $ir")
        }
    }

    /**
     * 尝试启动等待队列中的下载
     */
    @Synchronized
    private fun tryDownload() {
        while (mRunningDownloaders.size < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
            val target = mReadyDownloaders.poll()
            if (!target.isCanceled) {
                performDownload(target)
                mRunningDownloaders.add(target)
                // Starts tasks until the running limit is reached. Canceled entries that are
                // polled on the way are discarded.
            } else {
                KLog.info(
                    TAG,
                    "Had been Canceled! url:" + target.saveFile.absolutePath
                )
            }
        }
    }

    /**
     * 更新优先级
     *
     * @return true 更新成功
     */
    private fun updateDownloadTaskPriority(
        url: String?,
        priority: Int,
        targetQueue: PriorityQueue<Downloader>
    ): Boolean {
        var downloader: Downloader? = null
        // If several tasks match, the loop keeps the last one that is not canceled.
        for (target in targetQueue) {
            if (url == target.url && !target.isCanceled) {
                downloader = target
            }
        }
        if (downloader != null) {
            if (downloader.priority != priority) {
                // The task is removed and added again because a PriorityQueue does not reorder an
                // element whose fields change while it sits in the queue.
                targetQueue.remove(downloader)
                KLog.info(
                    TAG, "Update " + downloader.saveFile + " priority " +
                            downloader.priority + " -> " + priority
                )
                downloader.priority = priority
                targetQueue.add(downloader)
                return true
            }
        }
        return false
    }

    companion object {
        val TAG = "Downloader-Dispatcher"
    }

    /**
     * This block runs after the property initializers above, so mHttpClient is already set when
     * OkHttp's request limit is matched to the task cap.
     */
    init {
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask)
        KLog.info(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }
}
