/*
 * Selects an effect once the strip's scrolling settles. When the scroll state becomes idle, the
 * snap helper's centred view is mapped to its layout position and shifted down by one before being
 * passed to the effect adapter. This undoes the one-position offset that
 * MaterialEffectListObserver adds when it scrolls to a selected entry.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView

class CenterSnapScrollListener(
    val recyclerView: FastFlingRecyclerView,
    val snapHelper: LinearSnapHelper,
    val activity: FragmentActivity,
    val presenter: InputCameraComponent,
    val fragment: Fragment
) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so selection happens once, after a drag or
            // fling has come to rest, rather than on every intermediate state change.
            if (newState == 0) {
                val center = snapHelper.findSnapView(this@CenterSnapScrollListener.recyclerView.layoutManager)
                if (center != null) {
                    // Example: a centred view at layout position 3 selects index 2, while a view
                    // at position 0 gives -1.
                    val centerPos =
                        this@CenterSnapScrollListener.recyclerView.layoutManager!!.getPosition(
                            center
                        ) - 1
                    presenter.effectAdapter?.selectIndex(centerPos)
                }
            }
        }
    }
