/*
 * A one-shot listener that removes itself on the first scroll callback. If that scroll had no
 * horizontal movement, it flings the stored RecyclerView to the given position.
 */
package app.material.effect

import androidx.recyclerview.widget.RecyclerView
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView

class FlingScrollListener(private val recyclerView: FastFlingRecyclerView, private val position: Int) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx2: Int, dy2: Int) {
        super.onScrolled(recyclerView, dx2, dy2)
        this.recyclerView.removeOnScrollListener(this)
        if (dx2 == 0) {
            this.recyclerView.flingToPosition(position)
        }
    }
}
