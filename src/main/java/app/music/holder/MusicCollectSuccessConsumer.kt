/*
 * Handles a successful collect response: it updates the view model's item state, broadcasts a
 * MusicCollectEvent, logs the server's action and id, then reports success. The id and state it
 * applies come from the constructor, not from the result, which is only logged.
 */
package app.music.holder

import com.bi.baseapi.music.service.CollectResult
import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.functions.Consumer
import log.util.KLog
import app.handler.EventBus

class MusicCollectSuccessConsumer(
    private val model: MusicCollectionViewModel,
    private val musicId: Long, private val isCollect: Boolean
) : Consumer<CollectResult> {

    override fun accept(result: CollectResult) {
        model.notifyCollect(musicId, isCollect)
        EventBus.post(MusicCollectEvent(musicId, isCollect))
        KLog.info("MusicCollectionViewModel", "collect music action:%b id:%d", result.action, result.musicId)
        model.showFavoriteResult(isCollect, true)
    }
}
