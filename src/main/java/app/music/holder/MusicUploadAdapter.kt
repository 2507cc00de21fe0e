/*
 * Adapter for the upload list. It inflates the upload item layout. On full binds it fills each
 * row's duration, name, lyric badge and upload handler from the item that getItem returns.
 */
package app.music.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.R
import com.yy.mobile.util.StringUtils

class MusicUploadAdapter : BaseMusicAdapter<UploadViewHolder, MusicUploadActions>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_music_item_upload, parent, false)
        return UploadViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: UploadViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val musicInfo = getItem(position) ?: return
        // Partial rebinds with payloads leave the text, the lyric visibility and the click handler
        // untouched; only the base bind runs.
        if (payloads.isEmpty()) {
            holder.timeView.text = musicInfo.durationFormat
            holder.nameView.text = musicInfo.name
            // The lyric indicator shows only when the lyric URL is non-empty. Both branches set
            // the visibility, so a recycled view never keeps the state of a previous row.
            if (StringUtils.isEmpty(musicInfo.lyricUrl)) {
                holder.lyricView.visibility = View.GONE
            } else {
                holder.lyricView.visibility = View.VISIBLE
            }
            // The listener captures this row's item, so each full bind must replace it.
            holder.uploadButton.setOnClickListener(ItemActionClickListener(this, musicInfo))
        }
    }
}
