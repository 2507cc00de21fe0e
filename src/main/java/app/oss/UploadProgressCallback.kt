/*
 * Reports byte progress of a single-request upload by writing the current size into the shared
 * UploadInfo and re-emitting it, so calcProgress sees the latest value for each file.
 */
package app.oss

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import io.reactivex.ObservableEmitter
import log.util.KLog

class UploadProgressCallback constructor(
    private val source: UploadOnSubscribe,
    private val emitter: ObservableEmitter<UploadInfo>
):OSSProgressCallback<PutObjectRequest> {

    override fun onProgress(
        request: PutObjectRequest?,
        currentSize: Long,
        totalSize: Long
    ) {
        source.uploadInfo.uploadedSize = currentSize
        KLog.debug(
            "OssFileUploader",
            "performOssUpload Progress Upload " + source.uploadInfo.localFile.name + " " + currentSize + " / " + totalSize
        )
        emitter.onNext(source.uploadInfo)
    }

}
