/*
 * Defers a call to ImageResultFragment.resume for the given fragment until run.
 */
package app.material.edit

class ResumeRunnable(owner: ImageResultFragment) : Runnable {
    private val owner: ImageResultFragment = owner
    override fun run() {
        ImageResultFragment.resume(this.owner)
    }
}
