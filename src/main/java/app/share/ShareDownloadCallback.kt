/*
 * Maps download callbacks onto downLoadStatus. A finished download posts a notice carrying the
 * file's absolute path, and an unfinished one posts progress. An error posts an exception that
 * wraps the cause under a localized retry message and is also logged.
 */
package app.share

import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback
import app.live.TaskResult as LoadStatus
import app.log.Logger
import com.ai.fly.R
import com.yy.mobile.http.download.FileInfo

class ShareDownloadCallback(private val viewModel: VideoShareBottomViewModel) : CallResultCallback<FileInfo>{
    override fun onResult(result: CallResult<FileInfo>) {
        if (result.error == null) {
            // 下载成功
            if (result.data.mIsDone) {
                viewModel.downLoadStatus.postValue(LoadStatus.ofNotice(result.data.mFile.absolutePath))
            } else {
                // Divides mProgress by 100 as a float, so 45 posts 0.45f.
                viewModel.downLoadStatus.postValue(LoadStatus.ofProgress(result.data.mProgress * 1.0f/100))
            }
        } else {
            // 下载失败
            val errMsg: String = viewModel.mApplication.getString(R.string.str_video_download_fail_please_retry)
            viewModel.downLoadStatus.postValue(LoadStatus.ofError(java.lang.Exception(errMsg, result.error)))
            Logger.tag("MaterialEditResultViewModel").e(result.error, "downloadFile $errMsg")
        }
    }

}
