/*
 * Timer tick consumer that hides the second tips view, when present, and then disposes the
 * fragment's tips subscription if one is held.
 */
package countdown

import android.view.View
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.RecordTips
import io.reactivex.functions.Consumer

internal class TipsHideConsumer(private val holder: CameraInfoObserver) :
    Consumer<Long> {
    override fun accept(tick: Long?) {
        holder.fragment.view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        holder.fragment.tipsDisposable?.dispose()
    }
}
