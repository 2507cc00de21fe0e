/*
 * Mutable record of one track's id, play state and download state.
 */
package app.music.holder

import com.bi.baseapi.music.service.IMusicStoreClient.DownLoadState
import com.bi.baseapi.music.service.IMusicStoreClient.PlayState

data class MusicState(
    var musicId: Long,
    var playState: PlayState,
    var downloadState: DownLoadState
)
