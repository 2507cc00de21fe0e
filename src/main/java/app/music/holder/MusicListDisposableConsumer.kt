/*
 * Adds the favorite-list request's Disposable to the view model's disposables when the request is
 * subscribed, so the model keeps that subscription.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicListDisposableConsumer(private val model: MusicCollectionViewModel) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        model.disposables.add(disposable)
    }
}
