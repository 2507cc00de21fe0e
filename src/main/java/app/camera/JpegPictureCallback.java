/*
 * Takes a captured picture's bytes for a CameraCapture, writes them to the pending save path and
 * queues a SaveJpegTask on the capture's executor; a failed write is reported as -1.
 */
package app.camera;

import android.hardware.Camera;

import app.log.Logger;

public class JpegPictureCallback implements Camera.PictureCallback {
    public final CameraCapture owner;

    public JpegPictureCallback(CameraCapture cameraCapture) {
        this.owner = cameraCapture;
    }

    @Override // android.hardware.Camera.PictureCallback
    public void onPictureTaken(byte[] data, Camera camera) {
        // A released capture device or missing data stops here, before any camera parameters are
        // read.
        if (this.owner.cameraDevice == null || data == null || camera == null) {
            Logger.warn("[camera]", "onPictureTaken camera released ! return.");
            return;
        }
        Camera.Size pictureSize = camera.getParameters().getPictureSize();
        Logger.debug("[camera]", "jpgCB onPictureTaken size : " + pictureSize.width + " x " + pictureSize.height);
        String path = CameraCapture.pendingSave(this.owner).path;
        if (camera.getParameters().getPictureFormat() == 256) {
            // Any nonzero return from writeJpeg counts as failure and is reported with code -1 and
            // the path.
            if (CameraCapture.writeJpeg(this.owner, path, data) != 0) {
                CameraCapture cameraCapture = this.owner;
                CameraCapture.onSaveResult(cameraCapture, -1, path, false);
                return;
            }
            // Without an executor the written file gets no further save step.
            if (CameraCapture.getExecutor(this.owner) != null) {
                CameraCapture.getExecutor(this.owner).execute(new SaveJpegTask(this, path));
            }
        }
    }
}
