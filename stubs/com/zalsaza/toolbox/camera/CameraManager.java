/* Stand-in for the record SDK's com.zalsaza.toolbox.camera.CameraManager (not served): the camera's auto-focus switch, and the focus state that points back at its manager. */
package com.zalsaza.toolbox.camera;

public class CameraManager {
    public boolean autoFocusEnabled;

    public static class FocusState {
        public final CameraManager owner;

        public FocusState(CameraManager owner) {
            this.owner = owner;
        }
    }
}
