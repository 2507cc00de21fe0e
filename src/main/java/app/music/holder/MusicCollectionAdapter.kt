/*
 * Adapter for the collection list. It inflates the v2 music item layout and binds each row's play
 * and delete handlers and its selection-dependent bottom bar. Row data comes from the base
 * adapter's getItem. Clicks reach whatever listener the base adapter returns from getListener at
 * the time of the click.
 */
package app.music.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bi.musicstore.R

class MusicCollectionAdapter : BaseMusicAdapter<MusicBottomBarViewHolder, MusicItemActions>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicBottomBarViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_music_item_v2,
            parent,
            false
        )
        return MusicBottomBarViewHolder(inflate)
    }

    override fun onBindViewHolder(
        viewHolder: MusicBottomBarViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(viewHolder, position, payloads)

        // A position with no item keeps only what the base bind set.
        val musicInfo = getItem(position) ?: return
        // Only a full bind (empty payloads) attaches new listeners holding this row's item;
        // partial rebinds keep the existing ones.
        if (payloads.isEmpty()) {
            viewHolder.actionView.setOnClickListener(MusicItemPlayClickListener(this, musicInfo))
            viewHolder.shootView.setOnClickListener(MusicItemDeleteClickListener(this, musicInfo))
        }

        // The bottom bar and shoot view show only for the selected position. They are refreshed on
        // full binds and on the payload_selected partial update, so a change of selection can be
        // redrawn with that payload alone.
        if (payloads.isEmpty() ||
            payloads.contains("payload_selected")) {
            viewHolder.bottomView.visibility =
                if (isSelectedPosition(position)) View.VISIBLE else View.GONE
            viewHolder.shootView.visibility = viewHolder.bottomView.visibility
        }
    }
}
