/*
 * Stand-in for the record SDK's com.zalsaza.api.videorecord.NewVideoRecord (not served: camera, microphone and
 * GPU). A device that records plainly: the camera is state (id 1 = front, 0 = back; open while previewing),
 * startPreview opens it and answers on the main looper; startRecord reports progress (seconds recorded, times the
 * record speed) every 100 ms on the host's clock; stopRecord writes a real short MP4 (an ISO file with ftyp and a
 * moov whose mvhd holds the recorded length; no tracks, there is no encoder) at the output path and reports the
 * stop; takeSnapshot writes a JPEG of the preview size (a plain frame) and reports its path.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.media.editor.producer.ImageVideoMaker;
import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.CameraInfo;
import com.zalsaza.toolbox.camera.ICameraEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewVideoRecord {
    public interface OnPreviewStartListener {
        void onStart();
    }

    /** The camera's settings that the app changes: zoom (0..getMaxZoom()). */
    public static class CameraParameters {
        private int zoom;

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }
    }

    private static final int MAX_ZOOM = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FilterWrapper filterWrapper = new FilterWrapper();
    private IVideoRecordListener recordListener;
    private IAudioRecordListener audioRecordListener;
    private IPreviewSnapshotListener snapshotListener;
    private MediaRecordErrorListener errorListener;
    private IFaceDetectionListener faceDetectionListener;
    private ICameraEventListener cameraEventListener;
    private CameraParameters parameters = new CameraParameters();
    private float focusX = -1;
    private float focusY = -1;
    private int cameraId = 1;
    private boolean cameraOpen;
    private boolean previewing;
    private boolean recording;
    private boolean released;
    private boolean audioEnabled;
    private float speed = 1f;
    private int outputWidth = 540;
    private int outputHeight = 960;
    private int recordMode;
    private long effectPosition;
    private String outputPath;
    private String effectPath;
    private String musicPath;
    private boolean musicEnabled;
    private long recordStart;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (recording && recordListener != null) {
                recordListener.onProgress(recordedMillis() * speed / 1000f);
            }
            if (recording) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public NewVideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
    }

    public void setup() {
        released = false;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setAspectRatio(AspectRatioType type, int x, int y) {
    }

    public void setRecordListener(IVideoRecordListener listener) {
        recordListener = listener;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        audioRecordListener = listener;
    }

    public void setPreviewSnapshotListener(IPreviewSnapshotListener listener) {
        snapshotListener = listener;
    }

    public void setMediaRecordErrorListener(MediaRecordErrorListener listener) {
        errorListener = listener;
    }

    public void setFaceDetectionListener(IFaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    public void setCameraEventListener(ICameraEventListener listener) {
        cameraEventListener = listener;
    }

    public void setEnableAudioRecord(boolean enable) {
        audioEnabled = enable;
    }

    public void setAppVersion(String version) {
    }

    public void setCameraID(int id) {
        cameraId = id;
    }

    /** The camera in use: 1 front, 0 back. */
    public int getCameraID() {
        return cameraId;
    }

    /** A copy of the open camera's settings; null while the camera is closed. */
    public CameraParameters getCameraParameters() {
        if (!cameraOpen) {
            return null;
        }
        CameraParameters copy = new CameraParameters();
        copy.setZoom(parameters.getZoom());
        return copy;
    }

    /** Applies the settings to the open camera; zoom is held to 0..getMaxZoom(). */
    public void setCameraParameters(CameraParameters params) {
        if (!cameraOpen || params == null) {
            return;
        }
        parameters.setZoom(Math.max(0, Math.min(MAX_ZOOM, params.getZoom())));
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /** Focuses at a point of the preview view; the point is kept as the focus area. */
    public void focusAt(float x, float y, boolean lock) {
        if (cameraOpen) {
            focusX = x;
            focusY = y;
        }
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public void setRecordSpeed(float recordSpeed) {
        speed = recordSpeed;
    }

    public FilterWrapper getFilterWrapper() {
        return filterWrapper;
    }

    public void startPreview(final OnPreviewStartListener listener) throws VideoRecordException {
        if (released) {
            throw new VideoRecordException("recorder released");
        }
        openCamera();
        previewing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (previewing && listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    /** Opens the camera before the preview starts. */
    public void prepareCamera() {
        openCamera();
    }

    /** The effect played over the preview and the take, and its output size. */
    public void loadEffect(String path, int width, int height, int x, int quality, boolean flip) {
        effectPath = path;
        outputWidth = width;
        outputHeight = height;
    }

    /** Plays the loaded effect again from its start. */
    public void refreshEffect() {
        effectPosition = 0;
    }

    /** The music played under the take: from start to end ms (-1: to its end). */
    public void setBackgroundMusic(String path, int start, int end, boolean loop, int x) {
        musicPath = path;
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public void stopPreview() {
        previewing = false;
        closeCamera();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void onResume() throws VideoRecordException {
        if (released) {
            throw new VideoRecordException("recorder released");
        }
        openCamera();
    }

    public void onPause() {
        closeCamera();
    }

    public void switchCamera() {
        closeCamera();
        cameraId = cameraId == 1 ? 0 : 1;
        parameters = new CameraParameters();
        openCamera();
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /** Where the effect plays from, in ms; 0 restarts it. */
    public void setEffectPosition(long position) {
        effectPosition = position;
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onStart(true);
                }
            }
        });
        handler.postDelayed(progressTick, 100);
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(progressTick);
        final long millis = recordedMillis();
        final boolean written = writeMp4(outputPath, Math.round(millis * speed));
        if (!written && errorListener != null) {
            errorListener.onVideoRecordError(1, "can't write " + outputPath);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onStop(written);
                }
            }
        });
    }

    public void takeSnapshot(final String path, int width, int height, int x, int quality, boolean flip) {
        boolean ok = false;
        if (path != null) {
            Bitmap frame = Bitmap.createBitmap(Math.max(1, width / 4), Math.max(1, height / 4), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                ok = false;
            }
        }
        final int result = ok ? 0 : -1;
        post(new Runnable() {
            @Override
            public void run() {
                if (snapshotListener != null) {
                    snapshotListener.onScreenSnapshot(result, path);
                }
            }
        });
    }

    public void release() {
        stopRecord();
        stopPreview();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private long recordedMillis() {
        return SystemClock.uptimeMillis() - recordStart;
    }

    private void openCamera() {
        if (cameraOpen) {
            return;
        }
        cameraOpen = true;
        if (cameraEventListener != null) {
            CameraInfo info = new CameraInfo();
            info.cameraId = cameraId;
            info.front = cameraId == 1;
            info.previewWidth = outputWidth;
            info.previewHeight = outputHeight;
            info.m = cameraId == 1 ? 270 : 90;
            cameraEventListener.onCameraOpenSuccess(cameraId);
            cameraEventListener.onCameraPreviewParameter(cameraId, info);
        }
    }

    private void closeCamera() {
        if (!cameraOpen) {
            return;
        }
        cameraOpen = false;
        if (cameraEventListener != null) {
            cameraEventListener.onCameraRelease(cameraId);
        }
    }

    private void post(Runnable task) {
        handler.post(task);
    }

    /** The still-image maker's track-less MP4 of the given length in ms. */
    private static boolean writeMp4(String path, long durationMs) {
        if (path == null) {
            return false;
        }
        try {
            ImageVideoMaker.writeMp4(path, durationMs);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
