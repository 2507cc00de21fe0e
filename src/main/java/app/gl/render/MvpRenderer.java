/*
 * Keeps the draw settings (video mode, rotation, flip, texture coordinates) in mutable fields and
 * builds a new matrix from them and the sizes passed in on every draw. draw always clears first,
 * while drawClearing lets the caller skip the clear. Both pass the full-screen vertex buffer (2
 * floats per vertex) and the current texCoords to the inherited draw.
 */
package app.gl.render;

import android.opengl.Matrix;

import com.zalsaza.toolbox.video.VideoModeUtils;

import java.nio.FloatBuffer;

import gl.framebuffer.GLConstants;

/**
 * Draws a texture into the bound framebuffer through a model-view-projection matrix made from the
 * video mode (fit, fill or stretch the texture's aspect into the view's), the rotation and the
 * vertical flip.
 */
public class MvpRenderer extends GLTextureRenderer {
    public VideoModeUtils.VideoMode videoMode = VideoModeUtils.VideoMode.AspectFit;
    public float rotateAngle = 0f;
    public boolean flipY = false;
    /**
     * The default covers the whole texture; TextureRenderer swaps in a buffer for a sub-rectangle.
     */
    public FloatBuffer texCoords = GLConstants.TEXTURE_COORD_BUFFER;

    public void setVideoMode(VideoModeUtils.VideoMode videoMode) {
        this.videoMode = videoMode;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public float[] mvpMatrix(int textureWidth, int textureHeight, int viewWidth, int viewHeight) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // rotateM and scaleM both multiply on the right, so each vertex is scaled first and
        // rotated afterwards.
        if (rotateAngle != 0f) {
            Matrix.rotateM(matrix, 0, rotateAngle, 0f, 0f, 1f);
        }
        float scaleX = 1f;
        float scaleY = 1f;
        // ScacleToFill, or any size that is zero or negative, keeps scale 1 and stretches the quad
        // over the whole view.
        if (videoMode != VideoModeUtils.VideoMode.ScacleToFill && textureWidth > 0 && textureHeight > 0
                && viewWidth > 0 && viewHeight > 0) {
            float textureAspect = (float) textureWidth / textureHeight;
            float viewAspect = (float) viewWidth / viewHeight;
            boolean fit = videoMode == VideoModeUtils.VideoMode.AspectFit;
            // Example: texture 1920x1080 (aspect 1.78) in view 1080x1920 (0.5625). With AspectFit
            // the test is true == true, so scaleY = 0.5625 / 1.78 = 0.32 and the image
            // letterboxes. With any other mode it is false, so scaleX = 1.78 / 0.5625 = 3.16 and
            // the sides run off the view.
            if ((textureAspect > viewAspect) == fit) {
                scaleY = viewAspect / textureAspect;
            } else {
                scaleX = textureAspect / viewAspect;
            }
        }
        // A negative Y scale mirrors the image vertically.
        Matrix.scaleM(matrix, 0, scaleX, flipY ? -scaleY : scaleY, 1f);
        return matrix;
    }

    public void draw(int textureId, float[] textureMatrix, int textureWidth, int textureHeight,
                     int viewWidth, int viewHeight) {
        drawClearing(textureId, textureMatrix, textureWidth, textureHeight, viewWidth, viewHeight, true);
    }

    public void drawClearing(int textureId, float[] textureMatrix, int textureWidth, int textureHeight,
                             int viewWidth, int viewHeight, boolean clear) {
        draw(textureId, GLConstants.VERTEX_BUFFER, 2, texCoords, 2,
                mvpMatrix(textureWidth, textureHeight, viewWidth, viewHeight), textureMatrix, clear);
    }
}
