/*
 * Updates one material item and its row as download events arrive, marking it downloaded on
 * completion and telling the select listener if that item is still selected.
 */
package app.material.effect

import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.mobile.http.download.FileInfo
import io.reactivex.functions.Consumer
import log.util.KLog

/**
 * 下载进度与完成的回调
 */
class DownloadConsumer(
        private val adapter: MaterialEffectAdapter,
        private val item: MaterialItemInfo,
        private val position: Int
) : Consumer<FileInfo> {
    override fun accept(fileInfo: FileInfo) {
        if (fileInfo.mIsDone) {
            KLog.warn("MaterialEffectAdapter", "download finished")
            item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
            item.progress = 1f

            if (item.selected) {
                adapter.effectSelectListener?.onListChanged(adapter.data)
            }
        } else {
            KLog.warn("MaterialEffectAdapter", "download progress ${fileInfo.mProgress}")
            item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
            // Progress is divided by 100, so a reported 45 becomes 0.45.
            item.progress = fileInfo.mProgress / 100f
        }

        // Payload 1 sends the bind to convert's partial branch, which updates only the download
        // views.
        adapter.notifyItemChanged(position, 1)
    }
}
