/*
 * On each shadow list change, shows the newest shadow image when shadows are enabled. It rebuilds
 * the snapshot adapter with one entry per camera info item, then scrolls the list to the selected
 * snapshot.
 */
package countdown

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.yy.bi.videoeditor.R

internal class ShadowListObserver(private val fragment: EffectRecordFragment) : Observer<ArrayList<String>> {

    override fun onChanged(paths: ArrayList<String>?) {
        if (fragment.model.cameraInfo?.enable_shadow == true) {
            // Loads the last path, which is null for an empty or missing list.
            Glide.with(fragment).load(paths?.let { it.lastOrNull() })
                .fitCenter()
                .into(fragment.requireView().findViewById<ImageView>(R.id.effect_record_shadow_img))
        }
        val adapterData = arrayListOf<String?>()
        // Entries are read by index from the live data's current value, and missing paths become
        // empty strings. The adapter size therefore matches the camera info count; for example, 3
        // entries with 1 path give [path, "", ""].
        fragment.model.inputBean?.multiCameraInfo?.forEachIndexed { index , _ ->
            val path = fragment.model.shadowListLiveData.value?.let { it.getOrNull(index) }
            if (path != null) {
                adapterData.add(path)
            } else {
                adapterData.add("")
            }
        }
        // With no multi-camera info, the adapter receives an empty list.
        fragment.snapshotAdapter.setNewData(adapterData)
        fragment.view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)
            ?.scrollToPosition(fragment.snapshotAdapter.getSelectedPosition())
    }
}
