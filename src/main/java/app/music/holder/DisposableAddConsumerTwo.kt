package app.music.holder

import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Works like DisposableAddConsumer, and both add into the same mUploadDisposals.
 */
class DisposableAddConsumerTwo(private val fragment: LocalMusicSelectFragment) : Consumer<Disposable> {
        override fun accept(d: Disposable) {
            // a disposed container takes no more disposables, so start a new one
            if (fragment.mUploadDisposals.isDisposed) {
                fragment.mUploadDisposals = CompositeDisposable()
            }
            fragment.mUploadDisposals.add(d)
        }
    }
