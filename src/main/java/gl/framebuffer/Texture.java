/*
 * Creates and fills GL textures. Each constructor gets a texture name from a createTexture
 * overload, which records the target and sets linear filtering and edge clamping, allocating empty
 * storage when width and height are nonzero. uploadBitmap and uploadBuffer write pixels only to 2D
 * textures. They replace data in place when the size matches the recorded width and height and
 * reallocate otherwise. release deletes the name and resets the size to 0.
 */
package gl.framebuffer;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.ByteBuffer;

public class Texture {
    /**
     * -1 means no texture; release checks for it before deleting.
     */
    public int textureId = -1;
    public int width = 0;
    public int height = 0;
    /**
     * Set by createTexture; uploads run only when it is GL_TEXTURE_2D.
     */
    public int target = 0;

    public Texture() {
        // Size stays 0 and no storage is allocated, so the first upload takes the full-image path.
        this.textureId = createTexture(false);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * 获取textureId
     * @return
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * 销毁textureId
     */
    public void release() {
        if (textureId != -1) {
            // Only a live id is deleted; zeroing the size makes a later upload of any size
            // reallocate.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
            this.height = 0;
            this.width = 0;
        }
    }

    public Texture(boolean fromCamera) {
        this.textureId = createTexture(fromCamera);
    }

    /**
     * 创建纹理
     */
    public final int createTexture(boolean fromCamera) {
        if (fromCamera) {
            return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0, 0);
        }
        return createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0, 0);
    }

    public final int createTexture(int width, int height) {
        return createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, width, height);
    }

    public final int createTexture(int target, int format, int type, int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // A zero dimension skips allocation. GL_UNSIGNED_BYTE gets mutable storage with null data,
        // GL_RGBA16F gets immutable storage on API 18 and up, and any other type gets none.
        if (width != 0 && height != 0) {
            if (type == GLES20.GL_UNSIGNED_BYTE) {
                GLES20.glTexImage2D(target, 0, format, width, height, 0, format, type, null);
            } else if (type == GLES31.GL_RGBA16F) {
                // GL_RGBA16F need call glTexStorage2D
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                    GLES31.glTexStorage2D(target, 1, type, width, height);
                }
            }
        }
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding means creating a texture leaves no texture bound on that target.
        GLES20.glBindTexture(target, 0);
        GLUtils2.checkGlError("GLTextureUtils createTexture failed width:"+width+", height:"+height);
        this.target = target;
        return textures[0];
    }

    /**
     * Storage of width by height is allocated at once, so uploads of that size use the in-place
     * path.
     */
    public Texture(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureId = createTexture(this.width, this.height);
    }

    /**
     *
     * @param target GLES20.GL_TEXTURE_2D是常见的，GLES11Ext.GL_TEXTURE_EXTERNAL_OES是camera纹理
     * @param format GLES20.GL_RGBA
     * @param type GLES20.GL_UNSIGNED_BYTE是常用的，GLES30.GL_RGBA16F用于计算
     * @param width 纹理宽度
     * @param height 纹理高度
     */
    public Texture(int target, int format, int type, int width, int height) {
        this.width = width;
        this.height = height;
        this.textureId = createTexture(target, format, type, this.width, this.height);
    }


    public Texture(Bitmap bitmap, boolean isRecycledNeeded) {
        // The no-arg createTexture records GL_TEXTURE_2D, which uploadBitmap requires.
        this.textureId = this.createTexture(false);
        this.uploadBitmap(bitmap, isRecycledNeeded);
    }

    /**
     *
     * 上传Bitmap
     * @param bitmap 将要上传的Bitmap
     */
    public void uploadBitmap(Bitmap bitmap, boolean isRecycledNeeded) {
        if (bitmap == null) {
            return;
        }
        // External camera textures are skipped without any upload.
        if (target != GLES20.GL_TEXTURE_2D) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // Example: with width 0, a 640 by 480 bitmap is reallocated through texImage2D; a later
        // 640 by 480 bitmap only replaces pixels.
        if (width == bitmap.getWidth() && height == bitmap.getHeight())
        {
            // 尺寸跟前一个图片的尺寸相同，调用glTexSubImage2D替换新的数据
            GLUtils.texSubImage2D(target, 0, 0, 0, bitmap);
        }
        else
        {
            // 尺寸跟前一个图片的尺寸不相同，调用glTexImage2D重新配置大小及新数据
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }
        GLES20.glBindTexture(target, 0);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Recycling comes after the upload, which needs the pixels.
        if (isRecycledNeeded) {
            bitmap.recycle();
        }
    }

    public Texture(ByteBuffer buffer, int width, int height, int format, int type) {
        this.textureId = this.createTexture(false);
        this.uploadBuffer(buffer, width, height, format, type);
    }
    /**
     *
     * 上传Byte数据
     * @param buffer 将要上传的byte数据
     */
    public void uploadBuffer(ByteBuffer buffer, int width, int height, int format, int type) {
        if (target != GLES20.GL_TEXTURE_2D) {
            return;
        }
        GLES20.glBindTexture(target, textureId);
        if (buffer != null) {
            // On reallocation, format serves as both the internal format and the pixel format, and
            // type as the data type.
            if (this.width == width && this.height == height)
            {
                // 尺寸跟前一个图片的尺寸相同，调用glTexSubImage2D替换新的数据
                GLES20.glTexSubImage2D(target, 0, 0, 0, width, height, format, type, buffer);
            }
            else
            {
                // 尺寸跟前一个图片的尺寸不相同，调用glTexImage2D重新配置大小及新数据
                GLES20.glTexImage2D(target, 0, format, width, height, 0, format, type, buffer);
            }
        }

        GLES20.glBindTexture(target, 0);
        // Size is recorded only when data was uploaded and storage allocated.
        if (buffer != null) {
            this.width = width;
            this.height = height;
        }
    }
}
