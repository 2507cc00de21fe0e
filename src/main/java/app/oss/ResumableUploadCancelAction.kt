/*
 * Dispose hook that cancels the task UploadObservable stored in the shared ref; if no task has
 * been stored yet, element is null and only the log line runs.
 */
package app.oss

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref
import log.util.KLog

/**
 * 释放时取消上传任务
 */
class ResumableUploadCancelAction(private val taskRef: Ref.ObjectRef<OSSAsyncTask<ResumableUploadResult>?>) : Action {
    override fun run() {
        taskRef.element?.cancel()
        KLog.info("OssFileUploader", "Had Been Disposed")
    }
}
