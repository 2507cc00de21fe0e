package com.yy.bi.videoeditor.component.camera

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils

/**
 * Spaces the items of the horizontal effect list 8dp apart.
 */
class MaterialItemDecoration : RecyclerView.ItemDecoration() {
    private val space = DisplayUtils.dpToPx(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space / 2
        outRect.right = space / 2
    }
}
