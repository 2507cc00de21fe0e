/*
 * Wraps the Venus body-landmark estimator behind a native handle. init creates the handle in GPU
 * or CPU mode, and release frees it with the destroy call for the same mode. The constructor picks
 * the model paths: those held by EngineHolder when it has any, otherwise one bodylandmark.dat file
 * in the app's files directory. The initialized flag makes a second init return early and makes
 * release do nothing before init. detect returns an empty result until init has run, but detectCpu
 * skips that check and uses whatever handle is stored.
 */
package app.camera.vision;

import android.content.Context;
import android.opengl.GLES20;

import com.venus.Venus;
import com.zalsaza.ymrmodel.YYMediaSample;

import media.editor.engine.EngineHolder;
import gl.framebuffer.GLUtils2;
import app.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：封装 Venus 人体关键点检测（GPU / CPU 两种模式）
 */
public class BodyLandmarkDetector {

    /**
     * Native handle from the create call. It stays -1 until init runs, and release does not reset
     * it.
     */
    public int handle = -1;

    /**
     * The GPU create call uses only the first path; the CPU create call gets the whole array.
     */
    public String[] modelPaths = null;
    public boolean gpuMode = true;
    /**
     * Set by init and cleared by release, and both check it first. A second init with no release
     * in between keeps the existing handle.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public String config;

    public BodyLandmarkDetector(Context context) {
        if (EngineHolder.getInstance().getModelPaths() == null) {
            modelPaths = new String[1];
            modelPaths[0] = context.getApplicationContext().getFilesDir().getPath() + "/bodylandmark.dat";
        } else {
            modelPaths = EngineHolder.getInstance().getModelPaths();
        }
        config = "";
    }

    /**
     * The result starts with bodyCount 0, so a frame with no bodies comes back empty. This method
     * does not check initialized, so init(false) must come first.
     */
    public Venus.VN_BodyFrameDataArr detectCpu(byte[] data, int width, int height, int stride, int orientation) {
        Venus.VN_BodyFrameDataArr bodyFrameData = new Venus.VN_BodyFrameDataArr();
        bodyFrameData.bodyCount = 0;
        Venus.applyBodylandmarksEstimateCpu(handle, stride, orientation, width, height, 3, data, bodyFrameData);
        return bodyFrameData;
    }

    /**
     * gpuMode is stored here because release picks its destroy call from it, and that call must
     * match the create call used.
     */
    public void init(boolean gpuMode) {
        if (initialized.get()) {
            return;
        }
        if (gpuMode) {
            GLUtils2.log("init begin");
            handle = Venus.createBodylandmarksEstimate(modelPaths[0], config);
            GLUtils2.log("init end");
        } else {
            handle = Venus.createBodylandmarksEstimateCpu(modelPaths);
        }
        this.gpuMode = gpuMode;
        initialized.set(true);
        Logger.d("VenusBodyDetectionWrapper", "init bodyLandmarksEstimateID=" + handle);
    }

    /**
     * Reads the sample's texture id, width and height as a GL_TEXTURE_2D. Before init it returns
     * the empty result without calling into Venus.
     */
    public Venus.VN_BodyFrameDataArr detect(YYMediaSample sample, int orientation) {
        Venus.VN_BodyFrameDataArr bodyFrameData = new Venus.VN_BodyFrameDataArr();
        bodyFrameData.bodyCount = 0;
        if (!initialized.get()) {
            return bodyFrameData;
        }
        Venus.applyBodylandmarksEstimate(handle, sample.mTextureId, GLES20.GL_TEXTURE_2D, sample.mWidth, sample.mHeight, orientation, bodyFrameData);
        return bodyFrameData;
    }

    /**
     * Chooses the destroy call from the mode stored at init, not from any argument.
     */
    public void release() {
        if (!initialized.get()) {
            return;
        }
        if (gpuMode) {
            GLUtils2.log("deInit begin");
            Venus.destoryBodylandmarksEstimate(handle);
            GLUtils2.log("deInit end");
        } else {
            Venus.destoryBodylandmarksEstimateCpu(handle);
        }
        initialized.set(false);
        Logger.d("VenusBodyDetectionWrapper", "deInit bodyLandmarksEstimateID=" + handle);
    }
}
