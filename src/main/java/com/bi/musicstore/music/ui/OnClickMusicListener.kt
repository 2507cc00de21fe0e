package com.bi.musicstore.music.ui

import app.music.holder.MusicPlayStateListener
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.MusicStoreInfoData

/**
 * What the local music picker's rows ask of their host: a tap on a row toggles its preview (the
 * play state the row had is handed on), its action button uploads it.
 */
interface OnClickMusicListener : MusicPlayStateListener {
    fun onTogglePlay(musicId: Long, oldPlayState: IMusicStoreClient.PlayState)

    fun onUploadClick(music: MusicStoreInfoData)

    override fun onPlayStateChanged(musicId: Long, playState: IMusicStoreClient.PlayState) {
        onTogglePlay(musicId, playState)
    }
}
