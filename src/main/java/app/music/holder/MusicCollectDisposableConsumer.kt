/*
 * Adds each collect request's Disposable to the view model's disposables collection at subscribe
 * time, so the model keeps every collect subscription.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicCollectDisposableConsumer(private val model: MusicCollectionViewModel) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        model.disposables.add(disposable)
    }
}
