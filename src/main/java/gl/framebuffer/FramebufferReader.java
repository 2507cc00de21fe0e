/*
 * Reads RGBA pixels back from GL framebuffers into direct byte buffers and Android Bitmaps. Each
 * path calls glReadPixels from the lower-left corner and copies the bytes into a Bitmap with no
 * row reordering, using width * height * 4 bytes. transferToBitmap builds and deletes a temporary
 * FramebufferWrapper, while the other methods bind a given framebuffer id or read whatever is
 * bound.
 */
package gl.framebuffer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FramebufferReader {
    /**
     * Save the render content on the framebuffer to Bitmap
     */
    public static void transferToBitmap(Bitmap bitmap, int framebuffer, int width, int height, boolean premultiply) {
        GLUtils2.checkGlError("begin transTextureWithBitmap ");
        // The argument goes to the external-texture constructor, so a new framebuffer is generated
        // with that id attached as its color texture; release below deletes it on every path.
        FramebufferWrapper fw = new FramebufferWrapper(framebuffer);
        if (framebuffer != 0 && width > 0 && height > 0) {
            fw.bind();

            // Four bytes per RGBA pixel, e.g. 1280 by 720 needs 3,686,400 bytes.
            ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

            GLUtils2.checkGlError("glReadPixels ");

            if (bitmap != null) {
                if (premultiply) {
                    premultiplyAlpha(buf.array());
                }

                bitmap.copyPixelsFromBuffer(buf);
            }

            fw.unbind();
        }
        fw.release();
        GLUtils2.checkGlError("end transTextureWithBitmap ");
    }

    /**
     * 读取Framebuffer数据
     */
    public static Bitmap captureFramebufferBitmap(final int framebuffer, final int width, final int height, final ByteBuffer buf) {
        // buf must hold at least width * height * 4 bytes with its position at the start, since
        // copyPixelsFromBuffer reads from that position.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        GLUtils2.checkGlError("glReadPixels ");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.copyPixelsFromBuffer(buf);
        }
        // 恢复默认的FrameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLUtils2.checkGlError("SaveEGLSurfaceToJpeg  out... ");
        return bitmap;
    }

    public static void premultiplyAlpha(byte[] buf) {
        // Steps one pixel at a time and skips a trailing partial pixel; alpha itself is left
        // unchanged. Example: r = 200 with alpha byte 128 gives a = 0.502, so r becomes 100.
        for (int i = 0; i <= buf.length - 4; i+=4) {
            float r  = buf[i] &0xff;
            float g  = buf[i+1] &0xff;
            float b  = buf[i+2] &0xff;
            float a  = (buf[i+3] &0xff)/(float)0xff;
            buf[i]  = (byte) (r * a);
            buf[i+1]  = (byte) (g * a);
            buf[i+2]  = (byte) (b * a);
        }
    }

    /**
     * 读取Framebuffer数据
     */
    public static void readPixels(final int framebuffer, final int width, final int height, final ByteBuffer buf) {
        // Like captureFramebufferBitmap but leaves the pixels in buf; afterwards framebuffer 0 is
        // bound, not whichever was bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        GLUtils2.checkGlError("glReadPixels ");
        // 恢复默认的FrameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 采集Bitmap
     */
    public static Bitmap captureBitmap(int width, int height) {
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return captureBitmap(width, height, buf);
    }

    /**
     * 采集Bitmap
     */
    public static Bitmap captureBitmap(int width, int height, ByteBuffer buf) {
        // clear moves the position back to 0, so glReadPixels and copyPixelsFromBuffer both work
        // from the buffer's start; the read uses the currently bound framebuffer.
        if (buf == null) {
            return null;
        }
        buf.clear();
        buf.order(ByteOrder.LITTLE_ENDIAN);

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        GLUtils2.checkGlError("glReadPixels ");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            bitmap.copyPixelsFromBuffer(buf);
        }

        return bitmap;
    }

}
