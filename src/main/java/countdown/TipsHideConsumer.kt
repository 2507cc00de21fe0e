package countdown

import android.view.View
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.RecordTips
import g.b.f.g_2

internal class TipsHideConsumer(private val holder: CameraInfoObserver) :
    g_2<Long> {
    /**
     * Hides the second tips view; disposing tipsDisposable stops further ticks.
     */
    override fun accept(tick: Long?) {
        holder.fragment.view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        holder.fragment.tipsDisposable?.dispose()
    }
}
