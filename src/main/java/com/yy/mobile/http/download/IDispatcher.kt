package com.yy.mobile.http.download

import io.reactivex.Observable

/**
 * Runs downloads: queues them by priority and reports each one's progress and result.
 */
interface IDispatcher {
    fun changeDownloadTaskPriority(url: String, priority: Int): Boolean

    fun download(url: String, savePath: String, priority: Int): Observable<FileInfo>

    fun setMaxDownloadCount(count: Int)
}
