/*
 * Message carrying one page of search results and its page flags; the list may be null.
 */
package app.music.search.model

import app.handler.MessageTarget
import com.bi.baseapi.music.service.MusicStoreInfoData

data class SearchMusicListEvent(
    val isFirst: Boolean,
    val hasMore: Boolean,
    val musicList: List<MusicStoreInfoData>?
) : MessageTarget
