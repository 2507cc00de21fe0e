/*
 * Starts an upload when subscribed.
 */
package app.oss

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 开始上传（获取osstoken）
 */
class UploadStarter<T>(private val uploader: OssFileUploader) : ObservableOnSubscribe<UploadResult> {

    override fun subscribe(it: ObservableEmitter<UploadResult>) {
        // Stored before the token fetch so the token callback and later steps can emit through
        // uploader.mEmitter.
        uploader.mEmitter = it
        uploader.fetchOssToken()
    }
}
