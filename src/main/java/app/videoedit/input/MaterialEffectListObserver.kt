/*
 * Pushes each new effect list from LiveData into the effect adapter, then scrolls the strip to the
 * selected entries. Entry 0 is never scrolled to, and the scroll target is index + 1, matching the
 * -1 in CenterSnapScrollListener.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo

class MaterialEffectListObserver<T>(val recyclerView: FastFlingRecyclerView,
                               val activity: FragmentActivity,
                               val presenter: InputCameraComponent,
                               val fragment: Fragment) : Observer<List<MaterialItemInfo>> {
    override fun onChanged(t: List<MaterialItemInfo>?) {
        presenter.effectAdapter?.setNewData(t)
        // Each selected entry after index 0 issues its own scroll call, in list order.
        t?.forEachIndexed { index, materialItemInfo ->
            if (materialItemInfo.selected && index != 0) {
                recyclerView.scrollToItem(index + 1)
            }
        }
    }
}
