/*
 * Relays countdown dialog events to the record fragment. A finished countdown starts recording. A
 * stopped countdown clears the fragment's stop-wait flag and removes the dialog, allowing state
 * loss.
 */
package countdown

internal class DismissCallback(
    private val dialog: CountdownFragment,
    private val fragment: EffectRecordFragment
) : CountdownFragment.CountdownListener {
    override fun onCountdownFinished() {
        fragment.runStartRecord()
    }

    override fun onCountdownStopped() {
        fragment.waitForStop.set(false)
        fragment.fragmentManager
            ?.beginTransaction()
            ?.remove(dialog)
            ?.commitAllowingStateLoss()
    }
}
