package app.camera.vision;

import android.content.Context;

import com.orangefilter.OrangeFilter;
import com.venus.Venus;

import app.camera.vision.model.DetectionPointInfo;

/**
 * The detector over camera or still-image frames: each frame handed to processFrame becomes a
 * detection result (the frame with the faces found in it) that getDetectionResult hands out once.
 * This host has no face-landmark model, so a result holds the frame and no faces.
 */
public class CaptureController {

    private static CaptureController instance;

    public boolean imageMode;
    public DetectionPointInfo result;

    public static synchronized CaptureController getInstance(Context context) {
        if (instance == null) {
            instance = new CaptureController();
        }
        return instance;
    }

    /** Still images are detected one by one, with no tracking between frames. */
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * Runs detection on one RGBA frame of width by height pixels.
     */
    public synchronized void processFrame(byte[] rgba, int width, int height, boolean isRgba, int rotation, boolean mirror) {
        OrangeFilter.OF_FrameData frame = new OrangeFilter.OF_FrameData();
        frame.imageData = rgba;
        frame.width = width;
        frame.height = height;
        frame.widthStep = isRgba ? width * 4 : width;
        frame.rotateType = rotation;
        frame.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
        DetectionPointInfo info = new DetectionPointInfo();
        info.frameData = frame;
        info.faceCount = 0;
        info.timestamp = System.currentTimeMillis();
        info.detectMode = imageMode ? 1 : 0;
        result = info;
    }

    /** The latest frame's result, handed out once; null when no frame came since. */
    public synchronized DetectionPointInfo getDetectionResult() {
        DetectionPointInfo info = result;
        result = null;
        return info;
    }

    /** Gives a handed-out result back; its frame data is let go. */
    public void recycle(DetectionPointInfo info) {
        if (info != null) {
            info.frameData = null;
        }
    }

    private static CaptureController playerInstance;

    public boolean faceEnabled;
    public boolean bodyEnabled;
    public boolean gestureEnabled;
    public boolean handEnabled;

    /** The controller of the player's (live) samples, apart from the capture one. */
    public static synchronized CaptureController getPlayerInstance(Context context) {
        if (playerInstance == null) {
            playerInstance = new CaptureController();
        }
        return playerInstance;
    }

    public boolean isFaceEnabled() {
        return faceEnabled;
    }

    public void setFaceEnabled(boolean faceEnabled) {
        this.faceEnabled = faceEnabled;
    }

    public boolean isBodyEnabled() {
        return bodyEnabled;
    }

    public void setBodyEnabled(boolean bodyEnabled) {
        this.bodyEnabled = bodyEnabled;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public boolean isHandEnabled() {
        return handEnabled;
    }

    public void setHandEnabled(boolean handEnabled) {
        this.handEnabled = handEnabled;
    }

    /** The latest result, kept for the next getDetectionResult; an empty one when none came. */
    public synchronized DetectionPointInfo getDetectionPointInfo() {
        return result != null ? result : new DetectionPointInfo();
    }

    /** The latest frame as one-channel image data (its bytes as they came; empty when none). */
    public synchronized Venus.VN_ImageData getImageData() {
        Venus.VN_ImageData data = new Venus.VN_ImageData();
        data.data = new byte[0];
        if (result != null && result.frameData != null && result.frameData.imageData != null) {
            data.data = result.frameData.imageData;
            data.width = result.frameData.widthStep;
            data.height = result.frameData.height;
            data.channel = 1;
        }
        return data;
    }

    /**
     * The detection run that the control messages (ControlHandler) drive: frames are detected while it previews;
     * finish ends the run keeping the last result, cancel ends it dropping that result, resume takes frames again.
     */
    public class Engine {
        public boolean previewing;
        public boolean ended;
        public int state;

        public void startPreview() {
            previewing = !ended;
        }

        public void stopPreview() {
            previewing = false;
        }

        public void finish() {
            ended = true;
            previewing = false;
        }

        public void cancel() {
            finish();
            synchronized (CaptureController.this) {
                result = null;
            }
        }

        public void resume() {
            ended = false;
            previewing = true;
        }

        /** The detection state asked of the run (the detect flags of its results). */
        public void setState(int state) {
            this.state = state;
        }
    }

    public final Object lock = new Object();
    public final Engine engine = new Engine();

    public static Object getLock(CaptureController controller) {
        return controller.lock;
    }

    public static Engine getEngine(CaptureController controller) {
        return controller.engine;
    }

    /** A capture message: obj the RGBA frame, arg1 its width, arg2 its height; detected while the run previews. */
    public static void handleCapture(CaptureController controller, android.os.Message msg) {
        if (controller.engine.previewing && msg.obj instanceof byte[]) {
            synchronized (controller) {
                controller.processFrame((byte[]) msg.obj, msg.arg1, msg.arg2, true, 0, false);
                controller.result.detectFlags = controller.engine.state;
            }
        }
    }
}
