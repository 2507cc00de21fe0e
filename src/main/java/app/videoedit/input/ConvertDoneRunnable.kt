/*
 * Releases and clears the handler's conversion helper, then forwards the component to the next
 * step.
 */
package app.videoedit.input

class ConvertDoneRunnable(private val owner: ConvertCallback) : Runnable {
    override fun run() {
        owner.inputHandler.ffMpegHelper?.release()
        owner.inputHandler.ffMpegHelper = null
        owner.inputHandler.forward(owner.inputComponent, owner.callback)
    }
}
