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
     * onGranted shows the settings dialog, and onDenied posts the record flag.
     */
    override fun onGranted() {
        RequestPermissionHelper(owner.hostFragment).showManualSettingsDialog()
    }

    override fun onDenied() {
        EventBus.post(ClipEventFlag(recording))
    }

}
