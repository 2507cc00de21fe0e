/*
 * After a successful conversion, releases and clears the host's converter, then tells the host the
 * image was converted.
 */
package app.videoedit.input

class ReleaseEncoderRunnable(
        private val owner: VideoConvertCallback
) : Runnable {
    override fun run() {
        MediaInputProcessor.getConverter(owner.host)?.release()
        MediaInputProcessor.setConverter(owner.host, null)

        owner.host.onImageConverted(owner.owner, owner.converter)
    }
}
