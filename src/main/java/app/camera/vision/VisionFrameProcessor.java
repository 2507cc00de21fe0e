/*
 * Runs per-frame vision work: preview frames go through CPU body-landmark detection, and image
 * frames go through ImageProcessor. Each path keeps its latest result for the getters. Before each
 * frame, the matching init...Size call creates the worker on first use. It also releases and
 * re-initializes the worker in CPU mode when the worker is not ready or the frame size differs
 * from the previous frame. The ready flags are static, so release on any instance clears them, and
 * every instance rebuilds on its next frame.
 */
package app.camera.vision;

import android.content.Context;

import com.sensetime.stmobile.utils.Accelerometer;
import com.venus.Venus;
import com.zalsaza.toolbox.camera.CameraInfo;

import app.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：对预览帧做人体关键点检测，对图像帧做图像处理；尺寸变化时重新初始化
 */
public class VisionFrameProcessor {

    public static final String TAG = "i";
    /**
     * Static fields are shared by all instances, so one instance's release also forces the others
     * to re-initialize.
     */
    public static AtomicBoolean imageReady = new AtomicBoolean(false);
    public static AtomicBoolean bodyReady = new AtomicBoolean(false);
    public Context context = null;
    public ImageProcessor imageProcessor = null;
    /**
     * Latest image-processing result; null until the first processImage call.
     */
    public Venus.VN_ImageData imageData = null;
    public int imageFrameCount = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;

    public BodyLandmarkDetector bodyDetector = null;
    /**
     * Latest detection result, replaced by a new object on each preview frame.
     */
    public Venus.VN_BodyFrameDataArr bodyFrameData = null;
    public int previewFrameCount = 0;
    public int bodyWidth = 0;
    public int bodyHeight = 0;

    public VisionFrameProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    public Venus.VN_BodyFrameDataArr getBodyFrameData() {
        return bodyFrameData;
    }

    public Venus.VN_ImageData getImageData() {
        return imageData;
    }

    // 每 5 帧记录一次检测耗时
    public void processPreview(byte[] newData, int width, int height, CameraInfo cameraParams) {
        initBodySize(width, height);
        if (bodyReady.get()) {
            int deviceOrientation = computeOrientation(cameraParams);
            // The counter wraps at 300. Because 300 is a multiple of 5, the timed frames stay five
            // apart across the wrap: 295, then 0, then 5.
            previewFrameCount = (previewFrameCount + 1) % 300;
            boolean logTime = (previewFrameCount % 5 == 0);
            long time1 = logTime ? System.currentTimeMillis() : 0;
            // computeOrientation returns -1 when the direction is unknown, and that value is
            // passed through as-is.
            bodyFrameData = bodyDetector.detectCpu(newData, width, height, 7, deviceOrientation);
            if (logTime) {
                Logger.d(TAG, "Venus body detect IjkYuvUtils in Preview cost:" + (System.currentTimeMillis() - time1));
            }
        }
    }

    public void processImage(byte[] imgData, int width, int height, CameraInfo cameraParams) {
        initImageSize(width, height);
        if (imageReady.get()) {
            boolean backCamera = cameraParams.b() == 0;
            imageFrameCount = (imageFrameCount + 1) % 300;
            boolean logTime = (imageFrameCount % 5 == 0);
            long time1 = logTime ? System.currentTimeMillis() : 0;
            imageData = imageProcessor.process(imgData, height, width, backCamera ? 1 : 0, cameraParams.m, null, null);
        }
    }

    public final void initImageSize(int width, int height) {
        // The stored size is updated only after this check, so the first call compares against
        // 0x0. Later, 640x480 followed by 480x640 counts as a change.
        boolean sizeChanged = (imageWidth != width || imageHeight != height) ? true : false;
        if (!imageReady.get() || sizeChanged) {
            if (imageProcessor == null) {
                imageProcessor = new ImageProcessor(context, 0, 0);
            }
            // Release comes before init, following the same order as the body path.
            imageProcessor.release();
            imageProcessor.init(false);
            imageReady.set(true);
        }
        // Stored on every call, so each frame is compared with the one just before it.
        imageWidth = width;
        imageHeight = height;
    }

    public final void initBodySize(int width, int height) {
        boolean sizeChanged = (bodyWidth != width || bodyHeight != height) ? true : false;
        if (!bodyReady.get() || sizeChanged) {
            if (bodyDetector == null) {
                bodyDetector = new BodyLandmarkDetector(context);
            }
            // This release is needed because BodyLandmarkDetector.init returns early while still
            // initialized; without it, a size change would keep the old handle.
            bodyDetector.release();
            // false selects CPU mode, which matches the detectCpu call in processPreview.
            bodyDetector.init(false);
            bodyReady.set(true);
        }
        bodyWidth = width;
        bodyHeight = height;
    }

    /**
     * Frees the native detector and image processor. The next frame of either kind initializes
     * them again.
     */
    public void release() {
        if (imageProcessor != null) {
            imageProcessor.release();
        }
        if (bodyDetector != null) {
            bodyDetector.release();
        }
        imageReady.set(false);
        bodyReady.set(false);
    }

    // 根据摄像头朝向、传感器角度和设备方向得到检测用的方向码，无法确定时返回 -1
    public final int computeOrientation(CameraInfo cameraParams) {
        // Any combination not listed below returns -1. That includes a Deg270 direction, a b()
        // other than 0 or 1, and an m other than 90 or 270.
        int orientation = Accelerometer.getDirection();
        // When b() is 1, the sensor angle m is never consulted.
        if (cameraParams.b() == 1) {
            if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg90.getValue()) {
                return 10;
            } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg180.getValue()) {
                return 8;
            } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg0.getValue()) {
                return 12;
            }
        } else if (cameraParams.b() == 0) {
            if (cameraParams.m == 90) {
                if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg90.getValue()) {
                    return 2;
                } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg180.getValue()) {
                    return 4;
                } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg0.getValue()) {
                    return 0;
                }
            } else if (cameraParams.m == 270) {
                if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg90.getValue()) {
                    return 1;
                } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg180.getValue()) {
                    return 32;
                } else if (orientation == Accelerometer.CLOCKWISE_ANGLE.Deg0.getValue()) {
                    return 64;
                }
            }
        }
        return -1;
    }
}
