package com.bi.musicstore.music.ui

/**
 * The upload screen as its uploaded-music list sees it: the list's upload button asks it to open
 * the local music picker.
 */
interface OnUploadViewListener {
    fun onClickUpload()
}
