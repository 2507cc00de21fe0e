package app.oss

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bi.basesdk.oss.UploadException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.jvm.internal.Ref

/**
 * 断点续传可观察
 */
class UploadObservable<T>(
    private val uploader: OssFileUploader,
    val info: UploadInfo,
    private val taskRef: Ref.ObjectRef<OSSAsyncTask<ResumableUploadResult>?>,
    private val client: OSSClient
) : ObservableOnSubscribe<UploadInfo> {
    /**
     * Emits the info before any bytes are sent so progress can include this file from the start.
     */
    override fun subscribe(it: ObservableEmitter<UploadInfo>) {
        it.onNext(info)
        val record = uploader.getResumeDir()
        // Without a checkpoint record location no resumable request is built; the stream fails
        // with -401.
        if (record == null) {
            it.onError(UploadException(-401))
            return
        }
        val request = ResumableUploadRequest(
            uploader.mTokenBean?.bucket,
            info.uploadedName, info.localFile.absolutePath, record.absolutePath
        )
        request.setMetadata(ObjectMetadata().apply {
            this.contentType = uploader.getMimeType(info.localFile)
        })
        // 指定的 bucket 需要附带 SHA1 校验 (the bucket is looked up in the configured SHA1 buckets, not in the file list)
        if (uploader.supportSha1Buckets.contains(uploader.mTokenBean?.bucket)) {
            request.metadata.setSHA1(BinaryUtil.fileToSHA1(info.localFile.absolutePath))
        }
        // 取消时不删除已上传的分片
        request.setDeleteUploadOnCancelling(false)
        //每个分片的大小为256K
        request.setPartSize(1024 * 256L)
        request.setProgressCallback(ResumeUploadProgress(this, it))
        info.startTime = System.currentTimeMillis()
        // Stored in the shared ref so ResumableUploadCancelAction can cancel it on dispose; parts already
        // sent are kept because deleteUploadOnCancelling is false.
        taskRef.element = client.asyncSequenceUpload(
            request,
            ResumeUploadCallback(this, it)
        )
    }

}
