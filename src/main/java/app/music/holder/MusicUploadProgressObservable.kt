/*
 * Observable source that, on each subscribe, installs a progress callback for the new emitter on
 * the fragment's recordWrapper. If there is no wrapper, nothing is ever emitted.
 */
package app.music.holder

import com.bi.musicstore.music.ui.UploadedMusicFragment
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MusicUploadProgressObservable(private val fragment: UploadedMusicFragment) : ObservableOnSubscribe<Float> {

    override fun subscribe(emitter: ObservableEmitter<Float>) {
        fragment.recordWrapper?.setMediaListener(MusicUploadProgressCallback(emitter))
    }
}
