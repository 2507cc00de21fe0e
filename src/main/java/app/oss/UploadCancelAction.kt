/*
 * Cancels the stored OSS task when a single-request upload is disposed, and skips this if no task
 * has started.
 */
package app.oss

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref
import log.util.KLog

class UploadCancelAction constructor(private val taskRef: Ref.ObjectRef<OSSAsyncTask<*>?>) :
    Action {
    override fun run() {
        taskRef.element?.cancel()
        KLog.info("OssFileUploader", "Had Been Disposed")
    }
}
