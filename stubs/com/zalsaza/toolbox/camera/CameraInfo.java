/* Stand-in for the record SDK's com.zalsaza.toolbox.camera.CameraInfo (not served): the open camera's id, facing and preview size;
 * the SDK's short names: b() the facing (1 front, 0 back), m the sensor's orientation in degrees. */
package com.zalsaza.toolbox.camera;

public class CameraInfo {
    public int cameraId;
    public boolean front;
    public int previewWidth;
    public int previewHeight;
    public int m;

    public int b() {
        return front ? 1 : 0;
    }
}
