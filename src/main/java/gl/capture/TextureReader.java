/*
 * Copies the pixels of a GL texture into a byte array. readPixels attaches the texture to a
 * FramebufferWrapper made on first use and reads RGBA bytes with glReadPixels. When flipY is set
 * it then reverses the row order, because GL's rows start at the bottom of the image.
 */
package gl.capture;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import gl.framebuffer.FramebufferWrapper;

/**
 * Reads a texture's RGBA pixels back: the texture is attached to a framebuffer of the reader's
 * size and read with glReadPixels (rows flipped when asked).
 */
public class TextureReader {
    public final int width;
    public final int height;
    public final boolean flipY;
    public FramebufferWrapper framebuffer;

    public TextureReader(int width, int height, boolean flipY) {
        this.width = width;
        this.height = height;
        this.flipY = flipY;
    }

    public byte[] readPixels(int textureId, int width, int height) {
        // The framebuffer is built on the first call with that call's size, and later calls reuse
        // it.
        if (framebuffer == null) {
            framebuffer = new FramebufferWrapper(width, height);
        }
        framebuffer.attachTexture(textureId);
        framebuffer.bind();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        framebuffer.unbind();
        byte[] pixels = new byte[width * height * 4];
        buffer.get(pixels);
        if (flipY) {
            int row = width * 4;
            byte[] tmp = new byte[row];
            // Swaps row y with its mirror row; with height 5, rows 0↔4 and 1↔3 swap and the middle
            // row 2 stays.
            for (int y = 0; y < height / 2; y++) {
                System.arraycopy(pixels, y * row, tmp, 0, row);
                System.arraycopy(pixels, (height - 1 - y) * row, pixels, y * row, row);
                System.arraycopy(tmp, 0, pixels, (height - 1 - y) * row, row);
            }
        }
        return pixels;
    }
}
