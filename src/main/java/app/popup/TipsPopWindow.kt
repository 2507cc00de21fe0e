/*
 * Shows a text tip centred above an anchor view. Construction only inflates the layout and keeps
 * the text view; nothing appears until showTips is called. showTips sets the text first, then
 * measures the content and places it above the anchor, so the placement matches the current
 * string. One instance can be reused with other texts and anchors.
 */
package app.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.yy.bi.videoeditor.R

class TipsPopWindow(context: Context) : PopupWindow(context) {


    private val tipsText: TextView

    init {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_tips, null)
        this.contentView = contentView
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The cast fails at construction if the tips_text view is not a TextView.
        tipsText = contentView.findViewById<View>(R.id.tips_text) as TextView
        isOutsideTouchable = true
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)
    }

    fun showTips(view: View, text: String) {
        tipsText.text = text
        // Measuring after the text is set matters, because a longer tip widens the content and the
        // offsets below use the measured width and height.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        //获取需要在其上方显示的控件的位置信息
        val l = IntArray(2)
        view.getLocationOnScreen(l)
        //在控件上方显示
        showAtLocation(
            view, Gravity.NO_GRAVITY, l[0] - (contentView.measuredWidth / 2 - view.width / 2),
            l[1] - contentView.measuredHeight
        )
    }
}
