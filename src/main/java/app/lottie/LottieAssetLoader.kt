package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import e.b.a.O
import e.b.a.k_2
import e.b.a.v
import app.config2.BitmapFileWriter
import g.b.f.o_2
import log.util.KLog
import java.io.InputStream
import java.util.zip.ZipInputStream

class LottieAssetLoader(val view: SafetyLottieView, val fileName: String) : o_2<String, O<k_2>> {
    /**
     * The incoming value is ignored, and the constructor's fileName is what gets loaded.
     */
    override fun apply(it: String): O<k_2> {
        KLog.info("SafetyLottieView", "Load Animation Begin! $fileName")
        val context = view.getContext()
        var inputStream: InputStream = context.getAssets().open(fileName)
        // The suffix check ignores case, so ".ZIP" is also wrapped.
        if (fileName.endsWith(".zip", true)) {
            inputStream = ZipInputStream(inputStream)
        }
        // The key_asset_ prefix keeps asset keys apart from key_raw_ resource keys.
        val composition = v.a(inputStream, "key_asset_$fileName")
        BitmapFileWriter.closeQuietly(inputStream)
        return composition
    }
}
