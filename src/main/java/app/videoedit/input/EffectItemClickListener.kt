/*
 * Opens a RecordPopWindow anchored at the tapped effect item and hands its clicks to an
 * ItemActionCallback that holds the item's position.
 */
package app.videoedit.input

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.popup.RecordPopWindow
import com.chad.library.adapter.base.BaseQuickAdapter

class EffectItemClickListener(
        private val recyclerView: RecyclerView,
        val owner: CameraFragmentHost,
        private val fragment: Fragment
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val context = recyclerView.context

        // A null view leaves the popup with no anchor, so the click fails at once.
        view ?: throw NullPointerException()

        RecordPopWindow(context, view)
                .clickListener = ItemActionCallback(this, position)
    }

}
