/*
 * Runnable that runs the fragment's finish event when executed.
 */
package countdown

internal class StopRecordTask(private val fragment: EffectRecordFragment): Runnable{
    override fun run() {
        fragment.runHandlerFinishEvent()
    }
}
