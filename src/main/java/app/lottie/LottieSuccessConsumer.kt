package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import e.b.a.k_2
import g.b.f.g_2
import log.util.KLog

class LottieSuccessConsumer(val view: SafetyLottieView) : g_2<k_2> {
    override fun accept(composition: k_2) {
        // The view receives the composition before success is logged.
        view.setComposition(composition)
        KLog.info("SafetyLottieView", "Load Animation Success!")
    }
}
