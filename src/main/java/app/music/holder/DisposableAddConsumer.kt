package app.music.holder

import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import g.b.c.a_2
import g.b.c.b_2
import g.b.f.g_2

/**
 * Adds each received b_2 to mUploadDisposals, which CancelClickListener disposes in one call.
 */
class DisposableAddConsumer(private val fragment: LocalMusicSelectFragment) : g_2<b_2> {
        override fun accept(d: b_2) {
            // a disposed container takes no more disposables, so start a new one
            if (fragment.mUploadDisposals.isDisposed) {
                fragment.mUploadDisposals = a_2()
            }
            fragment.mUploadDisposals.b(d)
        }
    }
