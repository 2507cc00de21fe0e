/*
 * Snaps a RecyclerView so the target view lands near the screen center. The horizontal distance
 * from the base class's centering calculation is adjusted by where the view sits relative to the
 * screen midpoint, while the vertical distance is used unchanged.
 */
package app.material.effect

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils

class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Read once at construction, and the horizontal adjustment measures against half of this
     * width, not the RecyclerView's.
     */
    private val screenWidth = DisplayUtils.getScreenWidth()
    private val itemPadding = DisplayUtils.dpToPx(8f)

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager, targetView: View
    ): IntArray? {
        // Entries default to 0, so an axis that cannot scroll, or a reflection failure before an
        // entry is set, leaves a zero distance there.
        val out = IntArray(2)
        try {
            // The base class keeps its orientation helpers and distance calculation private, so they are called reflectively
            if (layoutManager.canScrollHorizontally()) {
                val helperMethod = LinearSnapHelper::class.java.getDeclaredMethod(
                    "getHorizontalHelper", RecyclerView.LayoutManager::class.java
                )
                helperMethod.isAccessible = true
                val helper = helperMethod.invoke(this, layoutManager) as OrientationHelper
                val distanceMethod = LinearSnapHelper::class.java.getDeclaredMethod(
                    "distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java
                )
                distanceMethod.isAccessible = true
                val disToAlign = distanceMethod.invoke(this, layoutManager, targetView, helper) as Int
                var dis = disToAlign.toFloat()
                val left = IntArray(2)
                targetView.getLocationOnScreen(left)
                val distance1 = Math.abs(left[0] - screenWidth / 2f)
                val distance2 =
                    Math.abs(left[0] + targetView.width - screenWidth / 2f)
                // Distance from the screen midpoint to whichever edge of the view is farther from
                // it.
                val maxDistance = if (distance1 > distance2) {
                    distance1
                } else {
                    distance2
                }
                // A fixed 8 px is added, minus itemPadding scaled by 1.5 minus maxDistance over
                // the view width. The scaled part is dropped when the view is at least 1.5 widths
                // away. Example: width 200 and left edge 50 px left of center give distances 50
                // and 150, so the scale is 1.5 - 0.75 = 0.75 and dis = disToAlign + 8 - 0.75 *
                // itemPadding.
                dis += 8 - (if (disToAlign >= targetView.width * 1.5f) {
                    0f
                } else {
                    1.5f - maxDistance / targetView.width
                }) * itemPadding
                out[0] = dis.toInt()
            } else {
                out[0] = 0
            }
            if (layoutManager.canScrollVertically()) {
                val helperMethod = LinearSnapHelper::class.java.getDeclaredMethod(
                    "getVerticalHelper", RecyclerView.LayoutManager::class.java
                )
                helperMethod.isAccessible = true
                val helper = helperMethod.invoke(this, layoutManager) as OrientationHelper
                val distanceMethod = LinearSnapHelper::class.java.getDeclaredMethod(
                    "distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java
                )
                distanceMethod.isAccessible = true
                val disToAlign = distanceMethod.invoke(this, layoutManager, targetView, helper) as Int
                // No on-screen adjustment is made for the vertical axis.
                out[1] = disToAlign
            } else {
                out[1] = 0
            }
        } catch (e: Exception) {
            // The partly filled array is still returned after a failure.
            e.printStackTrace()
        }
        return out
    }
}
