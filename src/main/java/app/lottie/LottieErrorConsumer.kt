/*
 * Logs each received Throwable, with its cause, as a failed animation load.
 */
package app.lottie

import io.reactivex.functions.Consumer
import log.util.KLog

object LottieErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        KLog.errorWithCause("SafetyLottieView", "Load Animation Failed!", throwable)
    }
}
