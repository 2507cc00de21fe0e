/*
 * When a favorite-list request fails, publishes the throwable to the model's removeLiveData and
 * logs it with its cause; LiveData's setValue must run on the main thread.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.functions.Consumer
import log.util.KLog

class MusicFavoriteErrorConsumer(private val model: MusicCollectionViewModel) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        model.removeLiveData.setValue(throwable)
        KLog.errorWithCause("MusicCollectionViewModel", "getFavoriteList", throwable)
    }
}
