package app.gl.render;

import gl.framebuffer.GLConstants;

/**
 * An MvpRenderer that samples a sub-rectangle of its texture (texture coordinates from top,
 * bottom, left, right).
 */
public class TextureRenderer extends MvpRenderer {

    public void setTexCoords(float top, float bottom, float left, float right) {
        texCoords = GLConstants.createFloatBuffer(new float[]{
                left, top, right, top, left, bottom, right, bottom});
    }

    public void setUpsideDown(boolean upsideDown) {
        setFlipY(upsideDown);
    }

    public void render(int textureId, float[] textureMatrix, int textureWidth, int textureHeight,
                       int viewWidth, int viewHeight) {
        draw(textureId, textureMatrix, textureWidth, textureHeight, viewWidth, viewHeight);
    }
}
