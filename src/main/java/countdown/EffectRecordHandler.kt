/*
 * Handles messages for EffectRecordFragment by what code: 0 closes the screen after a camera
 * failure, 1 and 2 show and hide the face-detect view, 3 updates record progress, and 4 sends a
 * filter index to the current filter.
 */
package countdown

import android.os.Handler
import android.os.Message
import android.view.View
import filter.FilterParams
import video.transition.decoder.FilterParamKeys
import com.yy.bi.videoeditor.R
import log.util.KLog
import app.ui.util.ToastUtil
import java.util.HashMap

class EffectRecordHandler(private val fragment: EffectRecordFragment) : Handler.Callback {
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            0 -> {
                fragment.recordLoadingDialog.dismiss()
                fragment.loadingFinish = false
                ToastUtil.showToast(R.string.fb_can_not_open_camera)
                fragment.activity?.finish()
            }
            1 -> {
                fragment.findCachedViewById(R.id.effect_record_face_detect)?.visibility = View.VISIBLE
            }
            2 -> {
                fragment.findCachedViewById(R.id.effect_record_face_detect)?.visibility = View.INVISIBLE
            }
            3 -> {
                // arg1 is in thousandths, and progress never moves back: with maxProgress 0.5 and
                // arg1 400, the 0.4 is dropped and 0.5 stays.
                var progress: Float = (msg.arg1.toFloat()) / 1000
                progress = if (fragment.maxProgress >= progress) {
                    fragment.maxProgress
                } else {
                    progress
                }
                fragment.maxProgress = progress
                fragment.model.setProgress(fragment.maxProgress)
                KLog.warn("EffectRecordFragment", "current progress = ${fragment.maxProgress}")
            }
            4 -> {
                // The index is sent as JSON under FILTER_MESSAGE, placed at key 8 of the map
                // passed to the filter named by lastFilterId.
                val params = HashMap<String, String>()
                val filterParams = FilterParams()
                filterParams.index = msg.arg1
                params[FilterParamKeys.FILTER_MESSAGE] = filterParams.toJson()
                val filterMap = HashMap<Int, Any>()
                filterMap[8] = params
                fragment.videoRecord.getFilterWrapper().updateFilterConf(fragment.lastFilterId, filterMap)
            }
        }
        // Every message, including unmatched or null ones, is reported as handled.
        return true
    }
}
