/*
 * Callbacks a collection row forwards to: play and delete of the tapped item, plus play-state
 * changes.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicStoreInfoData

interface MusicItemActions: MusicPlayStateListener {

    fun onMusicPlay(musicInfo: MusicStoreInfoData)

    fun onMusicDelete(musicInfo: MusicStoreInfoData)
}
