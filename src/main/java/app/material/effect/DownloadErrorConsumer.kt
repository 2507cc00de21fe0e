/*
 * Resets a failed item to NONE with zero progress and refreshes its row, so downloadMaterial's
 * guard lets a later selection retry.
 */
package app.material.effect

import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import io.reactivex.functions.Consumer

class DownloadErrorConsumer(
        val adapter: MaterialEffectAdapter,
        val item: MaterialItemInfo,
        val position: Int
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        item.downloadState = MaterialItemInfo.DownloadState.NONE
        item.progress = 0f
        adapter.notifyItemChanged(position, 1)
        t.printStackTrace()
    }
}
