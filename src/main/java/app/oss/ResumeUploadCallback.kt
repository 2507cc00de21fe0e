/*
 * Ends one file's resumable upload stream: success fills in the shared UploadInfo and completes,
 * while failure maps the OSS exception to an UploadException code and errors the stream.
 */
package app.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bi.basesdk.oss.UploadException
import io.reactivex.ObservableEmitter
import log.util.KLog

/**
 * oss 断点上传回调
 */

class ResumeUploadCallback(private val owner: UploadObservable<*>, private val emitter: ObservableEmitter<UploadInfo>) :
    OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
        KLog.info(
            "OssFileUploader",
            "performResumeUpload Success ${owner.info.localFile} Url: ${owner.info.uploadedUrl}"
        )
        owner.info.uploadedSize = owner.info.localFile.length() // 上传成功 将 上传字节数 设置为文件总字节数
        // Info is marked finished and stamped before onNext, so downstream sees its final state.
        owner.info.markFinished()
        owner.info.ossReqId = result.requestId
        owner.info.endTime = System.currentTimeMillis()
        emitter.onNext(owner.info)
        // Completing closes this file's stream after its last emission.
        emitter.onComplete()
    }

    override fun onFailure(
        request: ResumableUploadRequest,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        KLog.info(
            "OssFileUploader",
            "performResumeUpload Error ${owner.info.localFile} $clientException $serviceException"
        )
        // In RxJava 2, onError on a disposed emitter goes to the global error handler, so failures
        // after cancelling are dropped here.
        if (emitter.isDisposed) {
            return
        }
        // 请求异常
        if (clientException != null) {
            // A client exception takes precedence when both are present and maps to -400.
            emitter.onError(
                UploadException(
                    -400,
                    "video/mp4",
                    clientException.message
                )
            )
        } else if (serviceException != null) {
            // 服务异常
            if (serviceException.statusCode == 400) {
                // A service status of 400 maps to -501 and any other status to -500; with neither
                // exception the code is -200.
                emitter.onError(
                    UploadException(
                        -501, "video/mp4",
                        serviceException.message
                    )
                )
            } else {
                emitter.onError(
                    UploadException(
                        -500, "video/mp4",
                        serviceException.message
                    )
                )
            }
        } else {
            //未知错误
            emitter.onError(
                UploadException(
                    -200,
                    message = "upload failed!"
                )
            )
        }
    }
}
