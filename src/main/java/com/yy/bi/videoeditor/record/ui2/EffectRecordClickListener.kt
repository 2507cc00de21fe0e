/*
 * Click handler that passes a tap to the button's press listener. Taps during recording or after
 * recording has finished are ignored.
 */
package com.yy.bi.videoeditor.record.ui2

import android.view.View
import com.yy.bi.videoeditor.record.ui.EffectRecordButton

/**
 * 点击录制
 */
class EffectRecordClickListener(private val mButton: EffectRecordButton): View.OnClickListener {

    override fun onClick(v: View?) {

        // Recording or finished state blocks the tap.
        if (mButton.recording || mButton.recordFinish)  return
        mButton.pressListener?.onClick()
    }
}
