/*
 * Reports per-file progress: each OSS progress tick writes currentSize into the owner's UploadInfo
 * and re-emits it, while totalSize is only logged.
 */
package app.oss

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import io.reactivex.ObservableEmitter
import log.util.KLog

/**
 * 进度回调
 */
class ResumeUploadProgress<T>(private val owner: UploadObservable<T>, private val emitter: ObservableEmitter<UploadInfo>) :
    OSSProgressCallback<ResumableUploadRequest> {
    override fun onProgress(request: ResumableUploadRequest, currentSize: Long, totalSize: Long) {
        owner.info.uploadedSize = currentSize
        KLog.debug(
            "OssFileUploader",
            "performResumeUpload Progress Upload ${owner.info.localFile.name} $currentSize / $totalSize"
        )
        // The same mutable info instance is emitted on every tick, not a snapshot.
        emitter.onNext(owner.info)
    }

}
