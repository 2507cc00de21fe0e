package countdown.ui

import com.yy.bi.videoeditor.record.ui2.SnapshotAdapter

/**
 * Thumbnail strip of the recorder: one entry per camera clip, "" until the clip has a snapshot.
 */
class RecordSnapshotAdapter(data: List<String?>) : SnapshotAdapter(ArrayList(data)) {

    fun getSelectedPosition(): Int = mSelectedPosition

    /**
     * Puts the snapshot [path] at [index]; an index outside the list changes nothing.
     */
    fun updateItem(index: Int, path: String?) {
        val items = ArrayList(data)
        if (index < 0 || index >= items.size) {
            return
        }
        items[index] = path ?: ""
        setNewData(items)
    }
}
