/*
 * An Rx consumer that, on any value, hides the fragment's first record tips view and disposes the
 * fragment's tips subscription.
 */
package countdown

import android.view.View
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.RecordTips
import io.reactivex.functions.Consumer

class ShotTipsHideConsumer(private val fragment: EffectRecordFragment) :
    Consumer<Long> {
    override fun accept(t: Long?) {
        (fragment.findCachedViewById(R.id.effect_record_tips1) as RecordTips).visibility = View.INVISIBLE
        fragment.tipsDisposable?.dispose()
    }

}
