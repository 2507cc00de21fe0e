/*
 * Turns the Boolean clip result into emitter events. True emits the source's input segment and
 * completes; false signals an error without completing.
 */
package app.clip

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

class ClipResultObserver<T>(private val result: ClipSource<*>,
                            private val emitter: ObservableEmitter<ClipSegment>) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!) {
            emitter.onNext(result.input)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("clip fail"))
        }
    }
}
