package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionViewModel
import g.b.c.Disposable
import g.b.f.Consumer

class MusicListDisposableConsumer(private val model: MusicCollectionViewModel) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // Favorite-list subscriptions share the disposables used by collect requests.
        model.disposables.b(disposable)
    }
}
