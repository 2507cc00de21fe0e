/*
 * Throttles per-file updates into overall progress, emitting an UploadResult through the
 * uploader's emitter only when more than 100 ms have passed since uploader.lastProgressTime.
 */
package app.oss

import com.alibaba.sdk.android.oss.OSSClient
import io.reactivex.functions.Consumer

class ProgressConsumer<T>(
    private val uploader: OssFileUploader,
    private val client: OSSClient,
    private val infos: List<UploadInfo>
) : Consumer<UploadInfo> {
    override fun accept(info: UploadInfo) {
        // 限制进度回调的频率
        if (System.currentTimeMillis() - uploader.lastProgressTime > 100) {
            uploader.mEmitter?.onNext(UploadResult(infos, uploader.calcProgress(infos), false))
            // Stamped only after emitting, so skipped updates don't push the window forward.
            uploader.lastProgressTime = System.currentTimeMillis()
        }
    }

}
