/*
 * Sets RecyclerView item insets for a three-column GridLayoutManager: spacing goes above and below
 * each item, and the horizontal offsets are chosen by the item's column. Each result is logged.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import log.util.KLog

class GridThreeSpanDecoration : RecyclerView.ItemDecoration() {
    var spacing: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.getLayoutParams()
        if (layoutParams is GridLayoutManager.LayoutParams) {
            // Splits the horizontal gaps so each of the three columns gets the same total offset
            val spanIndex = layoutParams.spanIndex
            when (spanIndex) {
                // With spacing 9, column 0 gets right 12, column 1 gets 6 on each side, and column
                // 2 gets left 12, so both inner gaps come to 18.
                0 -> outRect.right = spacing * 4 / 3
                1 -> {
                    outRect.left = spacing / 3 * 2
                    outRect.right = spacing / 3 * 2
                }
                2 -> outRect.left = spacing * 4 / 3
            }
            outRect.top = spacing
            outRect.bottom = spacing
        }
        KLog.debug("GridThreeSpanItemDecoration", "top: ${outRect.top}, bottom: ${outRect.bottom}, left: ${outRect.left}, right: ${outRect.right}")
    }
}
