/*
 * Finishes the permission request that InputCameraComponent.startRecord starts, so the record flag
 * reaches EventBus only once the user grants access. The recording value passes through unchanged.
 */
package app.videoedit.input

import app.clip.event.ClipEventFlag
import app.handler.EventBus
import app.ui.util.PermissionCallback
import app.ui.util.RequestPermissionHelper

class CameraPermissionCallback(
        private val permissions: Array<String>,
        private val owner: InputCameraComponent,
        private val recording: Boolean
) : PermissionCallback {
    /**
     * onGranted posts the record flag, and onDenied shows the settings dialog.
     */
    override fun onGranted() {
        EventBus.post(ClipEventFlag(recording))
    }

    override fun onDenied() {
        // Built on the owner's hostFragment, so the dialog belongs to the fragment that hosts the
        // camera component.
        RequestPermissionHelper(owner.hostFragment).showManualSettingsDialog()
    }

}
