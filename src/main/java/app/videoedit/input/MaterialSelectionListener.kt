/*
 * Handles taps and list changes in the effect strip. A tap does nothing unless the recording state
 * is NONE. Tapping an item that is not centred smoothly scrolls it to the centre. Tapping the item
 * that is already centred starts a forced recording, but only if its material is downloaded. List
 * changes are re-broadcast on the EventBus, wrapped in MaterialListHolder.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.material.effect.MaterialEffectAdapter as EffectAdapter
import app.material.effect.MaterialListHolder
import androidx.recyclerview.widget.LinearSnapHelper
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.record.RecordState
import app.handler.EventBus

class MaterialSelectionListener(val recyclerView: FastFlingRecyclerView,
                                val snapHelper: LinearSnapHelper,
                                val activity: FragmentActivity,
                                val presenter: InputCameraComponent,
                                val fragment: Fragment
) : EffectAdapter.IEffectSelectListener {
    override fun onItemClick(position: Int) {
        val state = presenter.model?.recordState?.value
        // A null state, for example when there is no model yet, also differs from NONE, so taps
        // are dropped until the model reports NONE.
        if (state != RecordState.NONE) {
            return
        }
        val currentSelect = snapHelper.findSnapView(recyclerView.layoutManager)
        val selectedPos = if (currentSelect != null) recyclerView.layoutManager?.getPosition(currentSelect) else null
        if (selectedPos == null || selectedPos != position) {
            recyclerView.smoothScrollToPosition(position)
        } else {
            val materialInfo =
                presenter.effectAdapter?.data?.getOrNull(position - 1)
            if (materialInfo?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                // The state is read again just before the start call, so the record only begins if
                // the state is still NONE at that moment.
                val state = presenter.model?.recordState?.value
                if (state == RecordState.NONE) {
                    presenter.startRecordOf(force = true)
                }
            }
        }
    }

    override fun onListChanged(itemList: List<MaterialItemInfo>) {
        EventBus.post(MaterialListHolder(itemList))
    }

}
