/*
 * Callback that the upload privacy click handlers call to signal confirmation.
 */
package app.music.holder

interface UploadPrivacyListener {

    fun onPrivacyConfirmed()
}
