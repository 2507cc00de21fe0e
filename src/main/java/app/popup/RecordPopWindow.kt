/*
 * Shows a single-action popup centred above an anchor view as soon as it is constructed, placed
 * like ImagePopWindow but raised by a further 6 dp. A click anywhere on the root view goes through
 * RecordRootClickListener, which calls clickListener.onRootClick and then dismisses the popup.
 */
package app.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.util.DisplayUtils
import com.yy.bi.videoeditor.R

class RecordPopWindow(context: Context?,v: View) : PopupWindow(context) {
    var clickListener: OnRecordPopWindowClickListener? = null

    interface OnRecordPopWindowClickListener {
        fun onRootClick()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_record_pop_window, null, false)
        this.contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        val dw = ColorDrawable(0x00000000)
        setBackgroundDrawable(dw)

        val root = view.findViewById<View>(R.id.pop_window_root)
        root!!.setOnClickListener(RecordRootClickListener(this))

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val l = IntArray(2)
        v.getLocationOnScreen(l)
        val xOffset = l[0] - (view.measuredWidth / 2 - v.width / 2)
        // The extra 6 dp leaves a gap above the anchor: an anchor top of 800, a popup height of
        // 120 and 6 dp as 18 px give 800 - 120 - 18 = 662.
        val yOffset = l[1] - (view.measuredHeight) - DisplayUtils.dpToPx(6f)
        showAtLocation(v, Gravity.NO_GRAVITY, xOffset, yOffset)
    }
}
