/*
 * Timer tick consumer that sends simulated progress to the fragment's main handler as message 3
 * while recording. Once recording stops, it disposes the timer and clears pending message 3.
 */
package countdown

import android.os.Message
import com.yy.bi.videoeditor.record.RecordState
import io.reactivex.functions.Consumer
import log.util.KLog

internal class FakeProgressConsumer(
    private val fragment: EffectRecordFragment,
    private val fakeSeconds: Float
) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (fragment.model.recordStateLiveData.value != RecordState.RECORDING) {
            fragment.timerDisposable?.dispose()
            fragment.mainHandler.removeMessages(3)
        } else {
            val progress = Message()
            progress.what = 3
            // The sent value is tick-based milliseconds plus the fakeSeconds offset. For example,
            // tick 4 with fakeSeconds 1.5 gives (5*100)+1500 = 2000.
            progress.arg1 = ((tick + 1) * 100 + fakeSeconds * 1000).toInt()
            fragment.mainHandler.sendMessage(progress)
            KLog.warn("EffectRecordFragment", "fake progress = ${tick * 100}")
        }
    }
}
