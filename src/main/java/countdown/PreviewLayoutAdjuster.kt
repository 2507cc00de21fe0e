/*
 * Places the switch-camera button inside the region the preview actually covers. It compares the
 * preview's width-to-height ratio with the layout's and turns half the uncovered margin into a
 * constraint bias.
 */
package countdown

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.bi.videoeditor.R

internal class PreviewLayoutAdjuster(
    private val layout: ConstraintLayout,
    private val fragment: EffectRecordFragment
) : Runnable {
    override fun run() {
        var bias = 0f
        var horizontalBias = 1f
        val previewScale = fragment.preViewWidth.toFloat() / fragment.preViewHeight.toFloat()
        val scale = layout.width.toFloat() / layout.height.toFloat()
        if (scale > previewScale) { // 需要调整左右
            // Example: a 1000x1000 layout with a 500x1000 preview gives scale 1 against 0.5, width
            // 500, gap 500, and horizontal bias 1 - 0.25 = 0.75.
            val width = (layout.width.toFloat() * (previewScale / scale)).toInt()
            val gap = layout.width - width
            horizontalBias = 1 - gap.toFloat() / layout.width.toFloat() / 2
        } else { // 需要调整上下
            // Here the layout is taller than the preview; the vertical bias takes half the gap
            // fraction while the horizontal bias stays 1.
            val height = (layout.height * (scale / previewScale)).toInt()
            val gap = layout.height - height
            bias = gap.toFloat() / layout.height.toFloat() / 2
        }
        val params =
            layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams as? ConstraintLayout.LayoutParams
        params?.verticalBias = bias
        params?.horizontalBias = horizontalBias
        layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams = params
    }
}
