/* Stand-in for the record SDK's com.zalsaza.toolbox.camera.ICameraEventListener (not served): camera open/release events. */
package com.zalsaza.toolbox.camera;

public interface ICameraEventListener {
    void onCameraPreviewParameter(int cameraID, CameraInfo info);

    void onCameraOpenSuccess(int cameraID);

    void onCameraOpenFail(int cameraID, String result);

    void onCameraRelease(int cameraID);
}
