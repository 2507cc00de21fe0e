/*
 * RxJava Action whose run does nothing, for callbacks that need no work.
 */
package app.lottie

import io.reactivex.functions.Action

object LottieEmptyAction : Action {
    override fun run() {
    }
}
