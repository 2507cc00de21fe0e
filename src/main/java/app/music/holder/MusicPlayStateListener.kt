/*
 * Receives a music id together with its new play state from the music store client.
 */
package app.music.holder

import com.bi.baseapi.music.service.IMusicStoreClient

interface MusicPlayStateListener {

    fun onPlayStateChanged(musicId: Long, playState: IMusicStoreClient.PlayState)
}
