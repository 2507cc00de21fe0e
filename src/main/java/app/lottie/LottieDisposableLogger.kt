package app.lottie

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import log.util.KLog

object LottieDisposableLogger : Consumer<Disposable> {
    /**
     * Only logs the received Disposable, and never disposes of it or keeps it.
     */
    override fun accept(disposable: Disposable) {
        KLog.info("SafetyLottieView", "Load Animation Disposable! $disposable")
    }
}
