/*
 * Downloads one URL into a "_tmp" file beside the target and renames it onto the target once its
 * length matches the expected total. When the temp file already holds bytes, the request asks the
 * server to resume from there. Progress and results go through the Rx emitter: first a
 * zero-progress item, then progress from ProgressSource, then a completed item and onComplete, or
 * else onError. Any failure goes through processException, which can call download again up to
 * three more times with longer timeouts, unless the emitter was disposed or cancelInside was set.
 */
package com.yy.mobile.http.download

import com.yy.mobile.http.MetricsUtils
import com.yy.mobile.http.OkhttpClientMgr
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.MD5Utils

import io.reactivex.ObservableEmitter

import log.util.KLog

import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

import okio.BufferedSink
import okio.Okio

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

 class Downloader(val url: String, savePath: String, private val mEmitter: ObservableEmitter<FileInfo>, @DownloaderPriority
                         var priority: Int) : Comparable<Downloader> {

    private var mCall: Call? = null
     val saveFile = File(savePath)
     /**
      * Set by cancelInside(); while true, failures are reported as an inside cancel and onError is
      * not called.
      */
     var cancelInside = false
    private var mCurrentRetryCount:Int = 0
    /**
     * Allows at most four attempts in all: the first plus three retries.
     */
    private val mMaxRetryCount = 3
    /**
     * Set only after a successful rename, so disposing afterwards does not cancel a finished call.
     */
    private var mIsCompleted = false
    /**
     * Taken from a counter shared by all instances; it is used in log lines and to break priority
     * ties in compareTo.
     */
    private val mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()
    /**
     * Keeps partial bytes between attempts so that a retry can resume instead of starting over.
     */
    private val mTmpSaveFile: File
    init {
        val saveParent = saveFile.parentFile
        if (!saveParent.exists()) saveParent.mkdirs()
        mTmpSaveFile = File(saveParent, "${saveFile.name}_tmp")

        // Disposing the emitter cancels the in-flight call, which makes execute throw;
        // processException then sees isDisposed and does not call onError.
        mEmitter.setCancellable {
            if (!mIsCompleted) {
                mCall?.cancel()
            }
            KLog.info(TAG, "Emitter Canceled? ${mEmitter.isDisposed} Completed? $mIsCompleted")
        }
        KLog.info(TAG, "Add Downloader SerialNo %s url %s , File: %s ", mCurDownloadSerialNo, url, saveFile.name)
    }


     /**
      * Blocks the calling thread, because the call uses execute(); retries run as nested calls to
      * this method.
      */
     fun download() {
        if (isCanceled) {
            return
        }
        var totalFileSize: Long = 0
        val startTimeMs = System.currentTimeMillis()
        var response: Response? = null
         mEmitter.onNext(FileInfo(url = url, isCompleted = false, progress = 0, file = null))
         // Timeouts grow with retries: 15 s on the first attempt, 20 s, 25 s, then 30 s on the
         // third retry.
         val client = OkhttpClientMgr.getIns().getOkHttpClient(5)
                .newBuilder()
                .connectTimeout(getTimeout(), TimeUnit.SECONDS)
                .readTimeout(getTimeout(), TimeUnit.SECONDS)
                .build()

        // The request is built from the current temp file, so each retry resumes from whatever is
        // already stored.
        val request = buildRequest(mTmpSaveFile, url)

        mCall = client.newCall(request)
        try {
            response = mCall?.execute()
            KLog.debug(TAG, "Download response Code:${response!!.code()}, url:$url, response spent time millisecond:${System.currentTimeMillis() - startTimeMs}")
            // Stops before any bytes are written if a cancel happened while the request was
            // connecting.
            checkDownloadCanceled()
            if (!response.isSuccessful) {
                KLog.error(TAG, "response.code = ${response.code()}")
                // A 416 means the requested range cannot be satisfied, so the temp file is deleted
                // and the next attempt asks for the whole file.
                if (response.code() == HTTP_CODE_RANGE_INVALID) {
                    mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code())
            }

            // A target file whose MD5 matches the server's content-md5 header is reused and the
            // response body is not read.
            if (checkDownloadedFileValid(response)) {
                KLog.info(TAG, "Downloaded File existed, dont need re download")
             mEmitter.onNext(FileInfo(saveFile, 100, true, url))
             mEmitter.onComplete()
            } else {
                totalFileSize = getTotalSize(response)
                checkFileSizeValid(response, totalFileSize)
                copyStream(mEmitter, response, totalFileSize);
                notifyDownloadResult(mEmitter, totalFileSize, url)
            }
            val spendTime = System.currentTimeMillis() - startTimeMs
            reportResultCode(MetricsUtils.getUrlPrefix(url), 0, spendTime)
            KLog.info(TAG, "Download Success url:$url, fileSize:$totalFileSize, Total time:$spendTime, speed:${totalFileSize/spendTime} kb/s")
        } catch (e: Throwable) {
            processException(e, startTimeMs)
        } finally {
            FileUtil.safeClose(response?.body())
        }
    }

    /**
     * For a 206 reply, the total from Content-Range must equal the stored bytes plus the body
     * length, for example 1000 = 400 + 600. On a mismatch the temp file is deleted so the next
     * attempt starts over.
     */
    private fun checkFileSizeValid(response: Response, totalSize: Long) {
        if (response.code() == HTTP_CODE_PARTIAL) {
            val fileSizeDownloaded = response.body()?.contentLength() ?: 0L
            val tmpFileSize = mTmpSaveFile.length()

            if (totalSize != fileSizeDownloaded + tmpFileSize) {
                KLog.error(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $totalSize")

                mTmpSaveFile.delete()

                response.body()?.close()
                throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.getName()}")
            }
        }
    }

    private fun getTimeout(): Long {
        return 15L + mCurrentRetryCount * 5
    }

    /**
     * The header has the form "bytes=N-", where N is the temp file length. FORCE_NETWORK stops a
     * cached reply from answering the partial request.
     */
    private fun buildRequest(file: File, url: String): Request {
        val builder = Request.Builder()
                .url(url)

        // resume after the bytes already in the temp file
        if (file.exists() && file.length() > 0) {
            val value = String.format("bytes=%s-", file.length())
            builder.addHeader("Range", value)
            KLog.info(TAG, "URL: %s Save File Exist: Range: %s", url, file.length())

            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }

        return builder.build()
    }

    private fun checkDownloadCanceled() {
        if (mEmitter.isDisposed) {
            KLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }
        if (cancelInside) {
            KLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    /**
     * Checks are made in order: disposal first, then inside cancel, then the retry rule, then the
     * final error. A retry returns early, so only the last attempt reports a result code.
     */
    private fun processException(exception: Throwable, startTimeMs: Long) {
        KLog.error(TAG, "Download Error? SerialNo:$mCurDownloadSerialNo $exception")
        var downloadException: DownloadException = DownloadException.transformException(exception)
        if (mEmitter.isDisposed) {
            KLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            downloadException = DownloadException.cancelException()
        } else if (cancelInside) {
            downloadException = DownloadException.cancelInsideException()
            KLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        } else if (downloadException.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            KLog.info(TAG, "Download Error url:$url, Error: ${exception.message}, mCurrentRetryCount$mCurrentRetryCount")
            mCurrentRetryCount++
            download()
            return
        } else {
            KLog.error(TAG, "Download failed url:$url, , Error:${exception.message}")
            // The downloader may have been cancelled in the meantime; in that case nothing is sent
            // to a disposed emitter.
            if (!isCanceled) {
                mEmitter.onError(downloadException)
            }
        }
        reportResultCode(MetricsUtils.getUrlPrefix(url), downloadException.code, System.currentTimeMillis() - startTimeMs)
    }

    private fun reportResultCode(urlPrefix: String?, code: Int, spendTimeMs: Long) {
        KLog.debug(TAG, "Http: %s Code: %s Spend: %s", urlPrefix.toString(), code, spendTimeMs)
    }

    /**
     * Returns false when the target file is missing or the content-md5 header is absent or empty,
     * which sends the flow down the normal download path.
     */
    private fun checkDownloadedFileValid(response: Response): Boolean {
        if (!saveFile.exists()) return false
        val fileMd5Header = response.header("content-md5", "")
        if (fileMd5Header == "") {
            return false
        }
        return fileMd5Header == MD5Utils.getFileMD5Base64String(saveFile)
    }

    private fun copyStream(mDownloadProgressEmitter: ObservableEmitter<FileInfo>, response: Response, totalFileSize: Long) {
        var inputStream: ProgressSource? = null
        var outputStream: BufferedSink?= null
        try {
            // A 206 body is appended to the existing bytes. A 200 body overwrites the file, so
            // stale partial bytes are dropped when the server ignores Range.
            outputStream = if (response.code() == HTTP_CODE_PARTIAL) {
                Okio.buffer(Okio.appendingSink(mTmpSaveFile))
            } else {
                Okio.buffer(Okio.sink(mTmpSaveFile))
            }
            // Starts from the current temp length, so the progress it reports includes bytes
            // stored by earlier attempts.
            inputStream = ProgressSource(mDownloadProgressEmitter, mTmpSaveFile.length(), totalFileSize, response.body()!!.source())
            outputStream.writeAll(inputStream)
            outputStream.flush()
        } finally {
            outputStream?.close()
            inputStream?.close()
            response.close()
        }
    }

    /**
     * Returns -1 when the size is unknown. OkHttp's contentLength also gives -1 for an unknown
     * length on a 200 reply.
     */
    private fun getTotalSize(response: Response): Long {
        if (response.code() == HTTP_CODE_PARTIAL) {
            return parseContentRange(response)
        } else if (response.code() == HTTP_CODE_OK) {
            return response.body()!!.contentLength()
        }
        return -1
    }

    private fun parseContentRange(response: Response): Long {
        val contentRange = response.header("Content-Range")
        try {
            // "bytes 400-999/1000" gives 1000. A missing header, a "*" total or a value beyond Long
            // range yields -1.
            val lengthStr = contentRange?.substring(contentRange.indexOf("/") + 1)
            val fileTotalSize = lengthStr?.toLong()
            fileTotalSize?.let {
                return it
            }
        } catch (e: Exception) {
        }
        return -1
    }

    /**
     * A total of -1 skips the length check. Otherwise the temp file must match exactly; for
     * example, 1000 stored bytes against a total of 1000 leads to the rename.
     */
    private fun notifyDownloadResult(emitter: ObservableEmitter<FileInfo>, totalFileSize: Long, url: String) {
        if (emitter.isDisposed) {
            KLog.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }
        if (totalFileSize != -1L && mTmpSaveFile.length() != totalFileSize) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {
            // An existing target is removed first, so that renameTo has a free destination.
            if (saveFile.exists()) saveFile.delete()
            if (mTmpSaveFile.renameTo(saveFile)) {
                emitter.onNext(FileInfo(saveFile, 100, true, url))
                mIsCompleted = true
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:${saveFile.name}"))
            }
        }
    }

    val isCanceled: Boolean
        get() = mEmitter.isDisposed || cancelInside

     /**
      * The flag is set before the call is cancelled, so the exception this triggers is classified
      * as an inside cancel and not retried.
      */
     fun cancelInside() {
        cancelInside = true
        mCall?.cancel()
        KLog.info(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    override fun toString(): String {
        return "Downloader: SerialNo:${mCurDownloadSerialNo} Priority:${priority} Url:$url SavePath:$saveFile"
    }

    /**
     * A higher priority compares greater: 9 against 5 gives 4. At equal priority, the lower serial
     * compares greater: serial 3 against 7 gives 7 - 3 = 4.
     */
    override fun compareTo(other: Downloader): Int {
        return if (priority == other.priority) {
            other.mCurDownloadSerialNo - mCurDownloadSerialNo
        } else {
            priority - other.priority
        }
    }

    companion object {
        private val TAG = "Downloader"
        private const val HTTP_CODE_PARTIAL: Int = 206
        private const val HTTP_CODE_OK: Int = 200
        private const val HTTP_CODE_RANGE_INVALID = 416
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
    }
}
