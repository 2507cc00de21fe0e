package app.common.base.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Whether the app holds the camera and microphone permissions.
 */
public class PermissionChecker {

    public static boolean hasMicPermission() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * @param compat also open the camera once, for devices whose permission check answers granted
     *               while the camera stays closed to the app
     */
    public static boolean hasCameraPermission(boolean compat) {
        if (!isGranted(Manifest.permission.CAMERA)) {
            return false;
        }
        if (!compat) {
            return true;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
