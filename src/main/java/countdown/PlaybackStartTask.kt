/*
 * Applies the camera info's background music to the recorder and enables music. With no camera
 * info or no music, it turns music off.
 */
package countdown

internal class PlaybackStartTask(private val holder: CameraInfoObserver) : Runnable {
    override fun run() {
        val playback = holder.fragment.model.cameraInfo?.background_music
        if (playback == null) {
            holder.fragment.videoRecord.setMusicEnabled(false)
        } else {
            holder.fragment.videoRecord.setBackgroundMusic(playback, 0, -1, true, 0)
            holder.fragment.videoRecord.setMusicEnabled(true)
        }
    }
}
