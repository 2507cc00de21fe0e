package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.material.effect.FlingScrollListener

/**
 * A horizontal list whose flings go flingFactor times as far, and which brings an item to its
 * centre.
 */
class FastFlingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var flingFactor = 1.0f

    fun setFlingFactor(factor: Float) {
        flingFactor = factor
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling((velocityX * flingFactor).toInt(), (velocityY * flingFactor).toInt())
    }

    /**
     * Scrolls until the item is on screen, then centres it once the scroll settles.
     */
    fun scrollToItem(position: Int) {
        addOnScrollListener(FlingScrollListener(this, position))
        smoothScrollToPosition(position)
    }

    /**
     * Centres the item when its view is laid out; otherwise scrolls to it.
     */
    fun flingToPosition(position: Int) {
        val view = layoutManager?.findViewByPosition(position)
        if (view == null) {
            smoothScrollToPosition(position)
            return
        }
        val dx = (view.left + view.right) / 2 - width / 2
        val dy = (view.top + view.bottom) / 2 - height / 2
        smoothScrollBy(if (layoutManager?.canScrollHorizontally() == true) dx else 0,
            if (layoutManager?.canScrollVertically() == true) dy else 0)
    }
}
