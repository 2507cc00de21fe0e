/*
 * When a collect or uncollect request fails, logs the cause and reports failure through
 * showFavoriteResult, passing along which of the two actions was attempted.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.functions.Consumer
import log.util.KLog

class MusicCollectErrorConsumer(private val model: MusicCollectionViewModel, private val isCollect: Boolean) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.errorWithCause("MusicCollectionViewModel", "collect ", t)
        model.showFavoriteResult(isCollect, false)
    }
}
