package app.gl.render;

import android.opengl.Matrix;

/**
 * Base of the frame renderers: the shared program state, and a model-view-projection matrix that
 * scales the quad to the visible part of a padded plane (frame size within plane size).
 */
public class GLRenderer extends GLTextureRendererBase {
    public float[] mvpMatrix = new float[16];
    public int textureWidth = 0;
    public int textureHeight = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public boolean sizeDirty = false;

    public void setup() {
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public void setSize(int textureWidth, int textureHeight, int viewWidth, int viewHeight) {
        if (this.textureWidth != textureWidth || this.textureHeight != textureHeight
                || this.viewWidth != viewWidth || this.viewHeight != viewHeight) {
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            sizeDirty = true;
        }
    }

    /** Remakes the matrix after a size change. */
    public void initProgram() {
        if (!sizeDirty) {
            return;
        }
        Matrix.setIdentityM(mvpMatrix, 0);
        if (textureWidth > 0 && textureHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            Matrix.scaleM(mvpMatrix, 0, (float) textureWidth / viewWidth, (float) textureHeight / viewHeight, 1f);
        }
        sizeDirty = false;
    }
}
