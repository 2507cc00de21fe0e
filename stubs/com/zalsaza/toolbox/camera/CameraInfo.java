/* Stand-in for the record SDK's com.zalsaza.toolbox.camera.CameraInfo (not served): the open camera's id, facing and preview size. */
package com.zalsaza.toolbox.camera;

public class CameraInfo {
    public int cameraId;
    public boolean front;
    public int previewWidth;
    public int previewHeight;
}
