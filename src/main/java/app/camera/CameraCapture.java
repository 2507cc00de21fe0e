package app.camera;

import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import app.log.Logger;

/**
 * One still capture from the device camera: the picture callbacks report to it. The JPEG bytes go to the pending
 * save's path; the save then finishes on the executor and its result goes to the listener.
 */
public class CameraCapture {

    /** Told how a save ended: result 0 saved, -1 failed to write. */
    public interface SaveListener {
        void onSaveResult(int result, String path, boolean saved);
    }

    /** Where the picture being taken is saved. */
    public static class PendingSave {
        public String path;
    }

    /** The shutter's settings: whether it sounds. */
    public static class Settings {
        public boolean enabled;
    }

    public Camera cameraDevice;
    public Executor executor;
    public SaveListener saveListener;
    public final PendingSave pendingSave = new PendingSave();
    public final Settings settings = new Settings();

    public static PendingSave pendingSave(CameraCapture capture) {
        return capture.pendingSave;
    }

    public static Settings settings(CameraCapture capture) {
        return capture.settings;
    }

    public static Executor getExecutor(CameraCapture capture) {
        return capture.executor;
    }

    /** Writes the JPEG bytes to path: 0 written, -1 not. */
    public static int writeJpeg(CameraCapture capture, String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return 0;
        } catch (IOException e) {
            Logger.warn("[camera]", "writeJpeg failed: " + e);
            return -1;
        }
    }

    /** The written picture is saved. */
    public static void saveJpeg(CameraCapture capture, String path) {
        onSaveResult(capture, 0, path, true);
    }

    public static void onSaveResult(CameraCapture capture, int result, String path, boolean saved) {
        if (capture.saveListener != null) {
            capture.saveListener.onSaveResult(result, path, saved);
        }
    }
}
