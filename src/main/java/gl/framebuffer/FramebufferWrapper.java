/*
 * Wraps one GL framebuffer object with a single color attachment: either a Texture it creates and
 * owns at a given size, or an external texture id. bind saves the current binding before binding
 * this framebuffer, and unbind restores it, so the two are called in pairs. release deletes the
 * owned texture and the framebuffer, and resize releases and rebuilds at a new size.
 */
package gl.framebuffer;

import android.opengl.GLES20;

import java.nio.IntBuffer;

public class FramebufferWrapper {
    /**
     * One-slot buffer holding the binding captured by saveBinding; it is null after release until
     * createFramebuffer allocates it again.
     */
    public IntBuffer savedBinding;
    /**
     * FrameBuffer需要绑定一个Texture
     */
    public Texture texture = null;
    /**
     * 外部提供的texture
     */
    public int externalTexture = -1;
    /**
     * FrameBuffer ID
     */
    public int framebufferId = -1;
    /**
     * FrameBuffer 宽度
     */
    public int width = 0;
    /**
     * FrameBuffer 高度
     */
    public int height = 0;

    public FramebufferWrapper() {
    }

    /**
     * 创建指定尺寸的FrameBuffer及其纹理
     */
    public FramebufferWrapper(int width, int height) {
        this.width = width;
        this.height = height;
        texture = new Texture(this.width, this.height);
        createFramebuffer(texture.getTextureId());
    }

    /**
     * 使用外部纹理创建FrameBuffer
     * @param externalTexture
     */
    public FramebufferWrapper(int externalTexture){
        this.externalTexture = externalTexture;
        // width and height stay 0 here, so bind leaves the viewport alone.
        createFramebuffer(this.externalTexture);
    }

    public void bind(){
        // Saving must come before the bind below, or unbind would restore this framebuffer instead
        // of the previous one.
        saveBinding();
        if (width != 0 && height != 0) {
            GLES20.glViewport(0, 0, width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public final void createFramebuffer(int textureId){
        savedBinding = IntBuffer.allocate(1);
        int[] vFramebuffers = new int[1];
        GLES20.glGenFramebuffers(1, vFramebuffers, 0);
        framebufferId = vFramebuffers[0];
        // Binds only long enough to attach, then binds 0, so construction leaves the default
        // framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 获取绑定的TextureId
     * @return
     */
    public int getTextureId() {
        // The owned texture takes precedence, so after attachTexture on a sized wrapper this still
        // reports the owned texture.
        if (texture != null) {
            return texture.getTextureId();
        }
        if (externalTexture != -1) {
            return externalTexture;
        }
        return -1;
    }

    public int getWidth() {
        return width;
    }

    public final void restoreBinding(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedBinding.get(0));
    }

    public final void saveBinding(){
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedBinding);
    }

    public void unbind(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        restoreBinding();
    }

    public void resize(int width, int height) {
        // A matching size returns early and keeps the contents; otherwise everything is released
        // and rebuilt, so earlier texture and framebuffer ids stop being valid.
        if (this.width == width && this.height == height) {
            return;
        }

        release();

        this.width = width;
        this.height = height;
        texture = new Texture(this.width, this.height);
        createFramebuffer(texture.getTextureId());
    }

    /**
     * 销毁FrameBuffer
     */
    public void release() {
        if (savedBinding != null) {
            savedBinding.clear();
            savedBinding = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
        externalTexture = -1;
        // The external texture is only forgotten here, not deleted.
        if (framebufferId > 0) {
            int[] framebuffers = new int[1];
            framebuffers[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebufferId = -1;
        }
    }

    /**
     * 绑定新的纹理
     * @param newTextureId
     */
    public void attachTexture(int newTextureId) {
        // Replaces the color attachment of the existing framebuffer and leaves framebuffer 0
        // bound; width and height are not updated.
        externalTexture = newTextureId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, externalTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
