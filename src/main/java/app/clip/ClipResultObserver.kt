package app.clip

import g.b.C
import g.b.f.g_2

/**
 * On true, emits result.input and completes. On false, sends onError without onComplete.
 */
class ClipResultObserver<T>(private val result: ClipSource,
                            private val emitter: C<ArrayList<ClipSegment>>) : g_2<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!) {
            emitter.onNext(result.input)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("clip fail"))
        }
    }
}
