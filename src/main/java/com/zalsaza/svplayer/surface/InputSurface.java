/*
 * Turns an external OES texture into a Surface that a producer can draw frames into, and lets a
 * consumer thread block until the next frame arrives. setup creates the texture, SurfaceTexture
 * and Surface in that order and registers this object as the frame listener. onFrameAvailable sets
 * a flag under mFrameSyncObject, and awaitNewImage waits on that flag and clears it. reset adopts
 * another instance's objects instead of creating new ones.
 */
package com.zalsaza.svplayer.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import gl.framebuffer.Texture;

/**
 * Wraps an external OES texture with a SurfaceTexture and Surface, and lets callers wait for new frames.
 */
public class InputSurface implements SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "InputSurface";

    public Texture mTexture = null;
    public Surface mSurface;
    public SurfaceTexture mSurfaceTexture;

    public Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    public boolean mFrameAvailable = false;

    public float mRotateAngle = 0.0f;

    private Texture getTexture() {
        return mTexture;
    }

    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public int getTextureId() {
        return mTexture.getTextureId();
    }

    /**
     * Blocks until onFrameAvailable has set the flag, then clears it so the next call waits for a
     * later frame.
     */
    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(200);
                    // If no frame arrived within 200 ms, the flag is forced true so the loop ends,
                    // so the call returns after one timed wait even without a new frame.
                    if (!mFrameAvailable) {
                        mFrameAvailable = true;
                    }
                } catch (InterruptedException ie) {
                    // An interrupt likewise ends the wait instead of retrying.
                    mFrameAvailable = true;
                }
            }

            mFrameAvailable = false;
        }
    }

    public void getTransformMatrix(float[] matrix) {
        mSurfaceTexture.getTransformMatrix(matrix);
    }

    public void setup() {
        // Releases any previous texture and surfaces first, so repeated setup calls replace them.
        if (mSurfaceTexture != null) {
            release();
        }
        mTexture = new Texture(true);
        mSurfaceTexture = new SurfaceTexture(mTexture.getTextureId());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(mSurfaceTexture);

    }

    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public void updateTexImage() {
        mSurfaceTexture.updateTexImage();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Expects mSurface and mSurfaceTexture set by setup or reset. The listener is detached before
     * the SurfaceTexture is released, so no later callback reaches this object.
     */
    public void release() {
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
        mSurface.release();
        mSurfaceTexture.setOnFrameAvailableListener(null);
        mSurfaceTexture.release();
        mSurface = null;
        mSurfaceTexture = null;
    }

    public void reset(InputSurface inputSurface) {
        if (inputSurface == null) {
            return;
        }
        // Releasing when both share one SurfaceTexture would destroy the very objects about to be
        // adopted.
        if (mSurfaceTexture != null && mSurfaceTexture != inputSurface.getSurfaceTexture()) {
            release();
        }
        mTexture = inputSurface.getTexture();
        mSurface = inputSurface.getSurface();
        mSurfaceTexture = inputSurface.getSurfaceTexture();
        if (mSurfaceTexture != null) {
            // Frame callbacks now go to this instance instead of the source.
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
    }
}
