/*
 * Forwards a row click to the adapter's select listener, reading layoutPosition at click time, not
 * bind time.
 */
package app.material.effect

import android.view.View
import com.yy.bi.videoeditor.component.camera.ExtendViewHolder

class ItemClickListener(private val adapter: MaterialEffectAdapter, private val holder: ExtendViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.effectSelectListener?.onItemClick(holder.layoutPosition)
    }
}
