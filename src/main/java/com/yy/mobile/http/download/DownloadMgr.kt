package com.yy.mobile.http.download

import io.reactivex.Observable
import java.io.File

/**
 * The app's download entry: hands every download to one priority dispatcher.
 * downloadWithProgress emits the progress steps and then the completed step;
 * download emits only the saved file.
 */
object DownloadMgr {

    private const val DEFAULT_MAX_DOWNLOADING = 3

    private val dispatcher: IDispatcher by lazy { PriorityDownloadDispatcher(DEFAULT_MAX_DOWNLOADING) }

    @JvmStatic
    fun getIns(): DownloadMgr = this

    @JvmStatic
    fun setMaxDownloadingCount(count: Int) {
        dispatcher.setMaxDownloadCount(count)
    }

    @JvmOverloads
    fun downloadWithProgress(url: String, savePath: String, @DownloaderPriority priority: Int = PRIORITY_NORMAL): Observable<FileInfo> {
        return dispatcher.download(url, savePath, priority)
    }

    @JvmOverloads
    fun download(url: String, savePath: String, @DownloaderPriority priority: Int = PRIORITY_NORMAL): Observable<File> {
        return downloadWithProgress(url, savePath, priority)
            .filter { it.mIsDone }
            .map { it.mFile }
    }

    fun changeDownloadTaskPriority(url: String, @DownloaderPriority priority: Int): Boolean {
        return dispatcher.changeDownloadTaskPriority(url, priority)
    }
}
