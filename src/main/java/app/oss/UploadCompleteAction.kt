/*
 * Completion hook that emits a finished UploadResult at progress 100 and completes the uploader's
 * emitter.
 */
package app.oss

import com.alibaba.sdk.android.oss.OSSClient
import io.reactivex.functions.Action
import log.util.KLog

class UploadCompleteAction(private val uploader: OssFileUploader, private val client: OSSClient, private val infos: List<UploadInfo>) : Action {
    override fun run() {
        val emitter = uploader.mEmitter
        // Skipped when the emitter is null or disposed, or when checkAllCompleted(infos) returns
        // false.
        if (emitter != null && uploader.checkAllCompleted(infos) && !emitter.isDisposed) {
            KLog.debug("OssFileUploader", "post uploadFile complete")
            emitter.onNext(UploadResult(infos, 100, true))
            emitter.onComplete()
        }
    }

}
