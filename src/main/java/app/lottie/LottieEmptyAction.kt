package app.lottie

import g.b.f.a_2

object LottieEmptyAction : a_2 {
    /**
     * Does nothing when run, so supplying it adds no side effect.
     */
    override fun run() {
    }
}
