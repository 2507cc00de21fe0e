/*
 * Inflates rows from layout_music_item_v2. After the base class binds a row, it sets that row's
 * bottom bar and its upload action.
 */
package com.bi.musicstore.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.music.holder.BaseMusicAdapter
import app.music.holder.MusicBottomBarViewHolder
import com.bi.musicstore.R

/**
 * The device's music files in the upload picker: the selected row shows its action bar, whose
 * button uploads the file.
 */
class LocalSelectMusicAdapter : BaseMusicAdapter<MusicBottomBarViewHolder, OnClickMusicListener>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicBottomBarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_v2, parent, false)
        return MusicBottomBarViewHolder(view)
    }

    override fun onBindViewHolder(holder: MusicBottomBarViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // A position without an item keeps only the base binding, with no bar change and no click
        // handler.
        val item = getItem(position) ?: return
        holder.bottomView.visibility = if (isSelectedPosition(position)) View.VISIBLE else View.GONE
        (holder.actionView as android.widget.TextView).setText(R.string.music_upload_btn)
        // The handler keeps this row's item. getListener is called at click time, and a null
        // listener drops the click.
        holder.actionView.setOnClickListener { getListener()?.onUploadClick(item) }
    }
}
