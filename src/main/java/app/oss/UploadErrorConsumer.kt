/*
 * Forwards an upload failure to the uploader's emitter unless that emitter is null or already
 * disposed.
 */
package app.oss

import com.alibaba.sdk.android.oss.OSSClient
import com.bi.basesdk.oss.UploadException
import io.reactivex.functions.Consumer

/**
 * 上传异常回调
 */
class UploadErrorConsumer<T>(
    private val uploader: OssFileUploader,
    private val client: OSSClient,
    private val infos: List<UploadInfo>
) : Consumer<Throwable> {
    override fun accept(tr: Throwable) {
        val emitter = uploader.mEmitter
        if (emitter != null && !emitter.isDisposed) {
            // Other throwables are wrapped in an UploadException that keeps only their message, so
            // subscribers always receive an UploadException.
            val exception = if (tr is UploadException) tr else UploadException(
                message = tr.message
            )
            uploader.mEmitter?.onError(exception)
        }
    }

}
