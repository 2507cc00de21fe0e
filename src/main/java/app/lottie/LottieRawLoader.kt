package app.lottie

import com.bi.baseui.imageview.SafetyLottieView
import e.b.a.O
import e.b.a.k_2
import e.b.a.v
import app.config2.BitmapFileWriter
import g.b.f.o_2

class LottieRawLoader(val view: SafetyLottieView, val rawResId: Int) : o_2<Int, O<k_2>> {
    /**
     * The incoming Int is ignored, and rawResId is what gets opened.
     */
    override fun apply(it: Int): O<k_2> {
        val context = view.getContext()
        val inputStream = context.getResources().openRawResource(rawResId)
        // The key_raw_ prefix keeps these keys apart from asset-based ones.
        val composition = v.a(inputStream, "key_raw_$rawResId")
        BitmapFileWriter.closeQuietly(inputStream)
        return composition
    }
}
