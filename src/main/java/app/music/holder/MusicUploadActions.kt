/*
 * Callbacks an upload row forwards to: the upload button tap, plus play-state changes.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicStoreInfoData

interface MusicUploadActions: MusicPlayStateListener {

    fun onMusicUploadClick(musicInfo: MusicStoreInfoData)

}
