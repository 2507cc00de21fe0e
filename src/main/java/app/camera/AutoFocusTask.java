/*
 * Timer task that, when run, cancels any autofocus in progress on its camera, but only while the
 * focus state's owner has autofocus enabled.
 */
package app.camera;

import android.hardware.Camera;

import com.zalsaza.toolbox.camera.CameraManager;

import app.log.Logger;

import java.util.TimerTask;

public class AutoFocusTask extends TimerTask {
    public final CameraManager.FocusState manager;
    public final Camera camera;

    public AutoFocusTask(CameraManager.FocusState focusState, Camera camera) {
        this.manager = focusState;
        this.camera = camera;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (this.manager.owner.autoFocusEnabled) {
                this.camera.cancelAutoFocus();
            }
        } catch (RuntimeException e) {
            Logger.warn("CameraManager", "RuntimeException at setParameters. ");
        }
    }
}
