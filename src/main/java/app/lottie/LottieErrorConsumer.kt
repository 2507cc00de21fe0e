package app.lottie

import g.b.f.g_2
import log.util.KLog

object LottieErrorConsumer : g_2<Throwable> {
    /**
     * Only logs the failure with its cause, and nothing is rethrown.
     */
    override fun accept(throwable: Throwable) {
        KLog.errorWithCause("SafetyLottieView", "Load Animation Failed!", throwable)
    }
}
