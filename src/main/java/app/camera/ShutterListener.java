/*
 * Receives the camera's shutter notification for a CameraCapture; on each shutter it only reads
 * the capture settings' enabled flag.
 */
package app.camera;

import android.hardware.Camera;

public class ShutterListener implements Camera.ShutterCallback {
    public final CameraCapture owner;

    public ShutterListener(CameraCapture cameraCapture) {
        this.owner = cameraCapture;
    }

    @Override // android.hardware.Camera.ShutterCallback
    public void onShutter() {
        boolean enabled = CameraCapture.settings(this.owner).enabled;
    }
}
