/*
 * Feeds timer progress to the model; at 1 or above it stops the timer, clears waitForStop, saves
 * the record at path, queues and applies its filter, then runs the finish event.
 */
package countdown

import io.reactivex.functions.Consumer

class ProgressConsumer(private val fragment: EffectRecordFragment, private val path: String) :
    Consumer<Float> {
    override fun accept(progress: Float) {
        fragment.model.setProgress(progress)
        if (progress >= 1f) {
            fragment.timerDisposable?.dispose()
            fragment.waitForStop.set(false)
            fragment.model.saveRecord(path)
            fragment.model.queueFilter(path)
            fragment.model.applyFilter(path)
            fragment.runHandlerFinishEvent()
        }
    }

}
