/*
 * Consumer that hands each received LottieComposition to view through setComposition, then logs
 * the load as successful.
 */
package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import com.airbnb.lottie.LottieComposition
import io.reactivex.functions.Consumer
import log.util.KLog

class LottieSuccessConsumer(val view: SafetyLottieView) : Consumer<LottieComposition> {
    override fun accept(composition: LottieComposition) {
        view.setComposition(composition)
        KLog.info("SafetyLottieView", "Load Animation Success!")
    }
}
