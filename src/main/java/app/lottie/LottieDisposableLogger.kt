package app.lottie

import g.b.c.b_2
import g.b.f.g_2
import log.util.KLog

object LottieDisposableLogger : g_2<b_2> {
    /**
     * Only logs the received b_2, and never disposes of it or keeps it.
     */
    override fun accept(disposable: b_2) {
        KLog.info("SafetyLottieView", "Load Animation Disposable! $disposable")
    }
}
