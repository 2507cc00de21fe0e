package app.lottie

import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.LottieComposition
import io.reactivex.functions.Function

object LottieResultUnwrapper : Function<LottieResult<LottieComposition>, LottieComposition> {
    override fun apply(it: LottieResult<LottieComposition>): LottieComposition {
        // When exception is non-null it is thrown; otherwise value must be non-null.
        if (it.exception != null) {
            throw it.exception!!
        }
        return it.value!!
    }
}
