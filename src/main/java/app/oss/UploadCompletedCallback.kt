/*
 * Receives the outcome of one single-request upload started by UploadOnSubscribe. On success it
 * marks the shared UploadInfo as fully uploaded, records the request id and end time, then emits
 * it and completes. On failure it maps the exception kind to an UploadException code and errors
 * the per-file stream.
 */
package app.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bi.basesdk.oss.UploadException
import io.reactivex.ObservableEmitter
import log.util.KLog
import java.net.SocketTimeoutException

class UploadCompletedCallback constructor(
    private val source: UploadOnSubscribe,
    private val emitter: ObservableEmitter<UploadInfo>,
    private val metadata: ObjectMetadata
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {


    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
        KLog.info(
            "OssFileUploader",
            "performOssUpload Success " + source.uploadInfo.localFile + " Url: " + source.uploadInfo.uploadedUrl
        )
        // Setting the full file length makes calcProgress count this whole file, whatever the last
        // progress callback reported.
        source.uploadInfo.uploadedSize = source.uploadInfo.localFile.length()
        source.uploadInfo.markFinished()
        // A non-empty request id here is what checkAllCompleted tests for.
        source.uploadInfo.ossReqId = result.requestId
        source.uploadInfo.endTime = System.currentTimeMillis()
        emitter.onNext(source.uploadInfo)
        emitter.onComplete()
    }

    override fun onFailure(
        request: PutObjectRequest,
        clientExcepion: ClientException?,
        serviceException: ServiceException?
    ) {
        KLog.info(
            "OssFileUploader",
            "performOssUpload Error " + source.uploadInfo.localFile + " " + clientExcepion + " " + serviceException
        )
        // After disposal no error is emitted, so failures that follow a cancel are only logged.
        if (emitter.isDisposed) {
            return
        }
        // The client error is checked first. A client error caused by SocketTimeoutException gives
        // -402, other client errors give -400, a service error gives -500, and neither gives -200
        // with no content type.
        if (clientExcepion != null) {
            if (clientExcepion.cause is SocketTimeoutException) {

                emitter.onError(
                    UploadException(
                        -402,
                        metadata.contentType,
                        clientExcepion.message
                    )
                )
            } else {
                emitter.onError(
                    UploadException(
                        -400,
                        metadata.contentType,
                        clientExcepion.message
                    )
                )
            }
        } else if (serviceException != null) {
            emitter.onError(
                UploadException(
                    -500,
                    metadata.contentType,
                    serviceException.message
                )
            )
        } else {
            emitter.onError(UploadException(-200, message = "upload failed!"))
        }
    }
}
