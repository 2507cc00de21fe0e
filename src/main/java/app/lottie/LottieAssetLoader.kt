/*
 * Used as an RxJava Function, it logs the start, then loads a Lottie composition synchronously
 * from the asset fileName on each call, ignoring the emitted string.
 */
package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import app.config2.BitmapFileWriter
import io.reactivex.functions.Function
import log.util.KLog
import java.io.InputStream
import java.util.zip.ZipInputStream

class LottieAssetLoader(val view: SafetyLottieView, val fileName: String) : Function<String, LottieResult<LottieComposition>> {
    override fun apply(it: String): LottieResult<LottieComposition> {
        KLog.info("SafetyLottieView", "Load Animation Begin! $fileName")
        val context = view.getContext()
        var inputStream: InputStream = context.getAssets().open(fileName)
        if (fileName.endsWith(".zip", true)) {
            // For a .zip asset, matched case-insensitively, the stream is moved to its first
            // entry, so only that entry is parsed as JSON.
            inputStream = ZipInputStream(inputStream).apply { nextEntry }
        }
        // The cache key is built from the asset name, so different files get different keys.
        val composition = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "key_asset_$fileName")
        BitmapFileWriter.closeQuietly(inputStream)
        return composition
    }
}
