/*
 * Declares music-store operations: an ObjectBox query subscription, a one-shot list read, and
 * insertion with a cover path.
 */
package com.bi.baseapi.music.service

import androidx.annotation.Keep
import io.objectbox.reactive.SubscriptionBuilder

@Keep
interface IUploadedMusicService {
    fun getQueryAll(): SubscriptionBuilder<List<MusicStoreInfoData>>
    fun getAllMusicList():List<MusicStoreInfoData>
    fun insert(meta: MusicFileMeta,coverPath:String)
}
