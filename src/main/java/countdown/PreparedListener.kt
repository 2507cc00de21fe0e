/*
 * Once the mask filter is prepared, sends an option map to the last filter and resets and
 * refreshes the effect. It then loads the camera info's effect at preview size and selects the
 * medium filter size.
 */
package countdown

import filter.FilterParams
import app.filter2.MaskVideoFilter

internal class PreparedListener(private val fragment: EffectRecordFragment) :
    MaskVideoFilter.PreparedCallback {
    override fun onPrepared() {
        // option keys of the filter configuration
        val params = hashMapOf<Int, Any>()
        params[64] = 0
        params[32] = 1
        // Passes the current flag and then increments it, so each prepare call sends a new value.
        params[128] = (fragment.mRecordFlag++)

        fragment.videoRecord.getFilterWrapper().updateFilterConf(fragment.lastFilterId, params)
        fragment.videoRecord.setEffectPosition(0)
        fragment.videoRecord.refreshEffect()
        val model = fragment.model
        fragment.videoRecord.loadEffect(
            model.cameraInfo?.effect_path,
            fragment.preViewWidth,
            fragment.preViewHeight,
            0,
            100,
            false
        )
        fragment.setFilterSize(FilterParams.SIZE_MEDIUM)
    }
}
