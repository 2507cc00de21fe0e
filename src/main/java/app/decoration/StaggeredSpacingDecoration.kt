/*
 * Insets StaggeredGridLayoutManager items: span 0 gets spacing on its right and span 1 gets it on
 * its left, which makes a gap of twice spacing between them. Each of these items also gets twice
 * spacing below.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredSpacingDecoration : RecyclerView.ItemDecoration() {
    var spacing: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.getLayoutParams()
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val spanIndex = layoutParams.spanIndex
            when (spanIndex) {
                0 -> outRect.right = spacing
                1 -> outRect.left = spacing
            }
            outRect.bottom = spacing * 2
        }
    }
}
