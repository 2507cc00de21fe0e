package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView

class SelectedItemScrollTask(val recyclerView: FastFlingRecyclerView,
                             val activity: FragmentActivity,
                             val presenter: InputCameraComponent,
                             val fragment: Fragment) :Runnable {
    override fun run() {
        // Does the same scroll as MaterialEffectListObserver, using the model's current list. Index 0
        // is skipped, and index 2 scrolls to position 3.
        presenter.model?.materialItemInfoList?.value?.let { materialInfoList ->
            materialInfoList?.forEachIndexed { index, info ->
                if (info.selected && index != 0) {
                    recyclerView.scrollToItem(index + 1)
                }
            }
        }
    }
}
