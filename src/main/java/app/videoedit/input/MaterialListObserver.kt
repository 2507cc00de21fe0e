/*
 * Keeps the record button's look in step with the size of the effect list.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo

class MaterialListObserver(
        private val component: InputCameraComponent,
        private val fragment: Fragment
) : Observer<List<MaterialItemInfo>> {

    override fun onChanged(it: List<MaterialItemInfo>?) {
        // A null or single-item list draws the inner button. For example, 3 items give drawInner
        // false, so setCameraComponent(true) is called.
        component.recordButton?.setDrawInner((it?.size ?: 0) <= 1)
        component.recordButton?.setCameraComponent(
                component.recordButton?.drawInner == false
        )
    }

}
