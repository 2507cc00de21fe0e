/*
 * Starts one single-request upload when subscribed. It emits the UploadInfo once before starting,
 * builds a put request for the token's bucket and the name given by the token, and attaches
 * progress and completion callbacks. It then stores the returned task so that disposal can cancel
 * it.
 */
package app.oss

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.jvm.internal.Ref

class UploadOnSubscribe constructor(
    private val uploader: OssFileUploader,
    val uploadInfo: UploadInfo,
    private val taskRef: Ref.ObjectRef<OSSAsyncTask<*>?>,
    private val client: OSSClient
) : ObservableOnSubscribe<UploadInfo> {
    override fun subscribe(emitter: ObservableEmitter<UploadInfo>) {
        // Emitting before the request lets subscribers see the file at its starting progress.
        emitter.onNext(uploadInfo)
        val tokenBean = uploader.mTokenBean
        val request = PutObjectRequest(
            tokenBean?.bucket,
            uploadInfo.uploadedName,
            uploadInfo.localFile.absolutePath
        )
        //进度回调
        request.progressCallback = UploadProgressCallback(this, emitter)
        //文件附加信息
        val metadata = ObjectMetadata()
        val mimeType = uploader.getMimeType(uploadInfo.localFile)
        metadata.contentType = mimeType
        // The MD5 is computed over the whole file on the subscribing thread, before the request is
        // sent.
        metadata.contentMD5 = BinaryUtil.calculateBase64Md5(uploadInfo.localFile.absolutePath)
        request.metadata = metadata
        //异步上传
        uploadInfo.startTime = System.currentTimeMillis()
        // The task is stored only after asyncPutObject returns, so a dispose before this point
        // finds the holder empty.
        taskRef.element = client.asyncPutObject(
            request,
            UploadCompletedCallback(this, emitter, metadata)
        )
    }

}
