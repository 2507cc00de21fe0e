/*
 * One page of music results, with flags for the first page and for more pages.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicStoreInfoData

data class CollectMusicPage(
    val isFirst: Boolean,
    val hasMore: Boolean,
    val list: List<MusicStoreInfoData>
)
