/*
 * Raw-picture callback for a CameraCapture that only logs the camera's current picture format; the
 * raw bytes passed in are never used.
 */
package app.camera;

import android.hardware.Camera;

import app.log.Logger;

public class RawPictureCallback implements Camera.PictureCallback {
    public final CameraCapture owner;

    public RawPictureCallback(CameraCapture cameraCapture) {
        this.owner = cameraCapture;
    }

    @Override // android.hardware.Camera.PictureCallback
    public void onPictureTaken(byte[] data, Camera camera) {
        Logger.debug("[camera]", "rawCB onPictureTaken format : " + camera.getParameters().getPictureFormat());
        camera.getParameters().getPictureFormat();
    }
}
