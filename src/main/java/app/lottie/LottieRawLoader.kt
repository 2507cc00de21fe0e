/*
 * RxJava Function that ignores its Int input and opens the raw resource rawResId. It parses that
 * resource synchronously as Lottie JSON under a key built from the id, closes the stream and
 * returns the result.
 */
package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import app.config2.BitmapFileWriter
import io.reactivex.functions.Function

class LottieRawLoader(val view: SafetyLottieView, val rawResId: Int) : Function<Int, LottieResult<LottieComposition>> {
    override fun apply(it: Int): LottieResult<LottieComposition> {
        val context = view.getContext()
        val inputStream = context.getResources().openRawResource(rawResId)
        val composition = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_raw_$rawResId")
        BitmapFileWriter.closeQuietly(inputStream)
        return composition
    }
}
