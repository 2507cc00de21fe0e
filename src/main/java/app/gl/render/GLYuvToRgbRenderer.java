/*
 * Converts planar YUV 4:2:0 frames to RGB by drawing a textured quad with the YUV program; a frame
 * is a Y plane followed by quarter-size U and V planes. renderFrame drives each frame. init lazily
 * creates the program, three plane textures and a vertex buffer object. A change of visible or
 * stride size recomputes the quad so only the visible part of the padded planes is sampled, and
 * marks the textures for reallocation. uploadYuvPlanes copies each plane into its own direct
 * buffer and texture before the strip is drawn, and release drops the GL objects for a later
 * rebuild.
 */
package app.gl.render;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import gl.framebuffer.GLConstants;
import gl.framebuffer.GLUtils2;
import gl.framebuffer.Texture;
import app.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLYuvToRgbRenderer extends GLRenderer {

    public static final String TAG = "h";
    /**
     * Y, U and V textures, on units 0, 1 and 2.
     */
    public Texture[] planeTextures = new Texture[3];
    public int vertexBufferId = -1;
    public FloatBuffer vertexBuffer = null;
    public int frameWidth = 0;
    public int frameHeight = 0;
    /**
     * Stride-padded plane size; frameWidth/frameHeight are the visible size inside it, and their
     * ratio sets the texture coordinates in setVertexScale.
     */
    public int planeWidth = 0;
    public int planeHeight = 0;
    public int colorRange = 0;
    public float[] colorConversionMatrix = new float[9];
    /**
     * Direct copies of the Y, U and V planes, reallocated only when the Y buffer is smaller than
     * the current Y size.
     */
    public ByteBuffer[] planeBuffers = null;
    public boolean initialized = false;
    /**
     * Chooses glTexImage2D over glTexSubImage2D on the next upload. A size change or release sets
     * it, and it is cleared only after all three planes upload without an exception.
     */
    public boolean textureNeedsAllocation = false;
    public GLYuvToRgbRenderer() {
        // Four vertices of x, y, s, t floats, read with a 16-byte stride in renderFrame.
        vertexBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GLConstants.INITIAL_VERTICES).rewind();
        setup();
    }

    /**
     * range feeds uIsFullRange as an int; matrix is kept by reference and must hold nine floats
     * for the 3x3 uniform.
     */
    public void setColorConversion(int range, float[] matrix) {
        colorRange = range;
        colorConversionMatrix = matrix;
    }

    /**
     * Writes only the x, y slots of each four-float vertex. This gives strip order (-0.5,-0.5),
     * (0.5,-0.5), (-0.5,0.5), (0.5,0.5); the s, t slots are left to setVertexScale.
     */
    public void fillQuadVertices(float vertices[]) {
        vertices[0] = -0.5f;
        vertices[1] = -0.5f;
        vertices[4] = 0.5f;
        vertices[5] = -0.5f;
        vertices[8] = -0.5f;
        vertices[9] = 0.5f;
        vertices[12] = 0.5f;
        vertices[13] = 0.5f;
    }

    public final void logVertices(float[] vertices) {
        String logString = String.format("[GLYuvToRgbRenderer] frameSize:%dx%d, planeSize:%dx%d,\nVertex =\n%.6f, %.6f, %.6f, %.6f\n%.6f, %.6f, %.6f, %.6f\n%.6f, %.6f, %.6f, %.6f\n%.6f, %.6f, %.6f, %.6f\n",
            frameWidth, frameHeight, planeWidth, planeHeight,
            vertices[0], vertices[1], vertices[2], vertices[3],
            vertices[4], vertices[5], vertices[6], vertices[7],
            vertices[8], vertices[9], vertices[10], vertices[11],
            vertices[12], vertices[13], vertices[14], vertices[15]
        );
        Logger.info(TAG, logString);
    }

    /**
     * Fills the buffer object from vertexBuffer's current contents and unbinds it afterwards.
     */
    public final void createVertexBuffer() {
        final int vertexBuffers[] = new int[1];
        GLES20.glGenBuffers(vertexBuffers.length, vertexBuffers, 0);
        vertexBufferId = vertexBuffers[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 16 * 4, vertexBuffer,
                GLES20.GL_STATIC_DRAW);

        GLUtils2.checkGlError("glBufferData()");

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Activates a unit before creating each plane's Texture; three slots use all three units.
     */
    public final void createTextures() {
        int textureUnit[] = {GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2};
        for (int i = 0; i < planeTextures.length; i++) {
            GLES20.glActiveTexture(textureUnit[i]);
            planeTextures[i] = new Texture();
        }
    }

    /**
     * -1 marks no buffer object, so a second call does nothing.
     */
    public final void deleteVertexBuffer() {
        if (vertexBufferId != -1) {
            final int vertexBuffers[] = new int[1];
            vertexBuffers[0] = vertexBufferId;
            GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
            vertexBufferId = -1;
        }
    }

    public final void releaseTextures() {
        for (int i = 0; i < planeTextures.length; ++i) {
            if (null != planeTextures[i]) {
                planeTextures[i].release();
            }
            planeTextures[i] = null;
        }
    }

    /**
     * Runs once until release. If the YUV program can't be obtained, initialized stays false and
     * the next call retries.
     */
    public final void init() {
        if (initialized) {
            return;
        }

        if (programs == null) {
            programs = new GLProgramManager();
            ownsPrograms = true;
        }
        if (program == null) {
            program = programs.getProgram(GLProgramManager.ProgramType.YUV_PROGRAM);
            if (program == null) {
                Logger.warn(TAG, "I420 program init failed");
                return;
            }
        }

        createTextures();
        createVertexBuffer();
        initialized = true;
    }

    /**
     * Builds the quad in a fresh array: setVertexScale fills the texture coordinates, then
     * fillQuadVertices fills the positions. The result replaces vertexBuffer's contents and the
     * buffer object's data, so vertexBufferId must already exist from init.
     */
    public final void updateVertices() {
        float[] vertices = GLConstants.FRAME_VERTICES;
        float[] vertices1 = new float[vertices.length];
        vertexBuffer.put(vertices).rewind();

        setVertexScale(vertices1);
        fillQuadVertices(vertices1);
        vertexBuffer.put(vertices1).rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 16 * 4, vertexBuffer,
                GLES20.GL_STATIC_DRAW);
        GLUtils2.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        logVertices(vertices1);
    }

    /**
     *
     * @param gWidth YUV420（i420\\YV12）数据中Y数据的宽度
     * @param gloHeight  YUV420（i420\\YV12）数据中Y数据的高度
     * @param widthStride YUV420（i420\\YV12）数据中Y数据的行宽
     * @param heightStride YUV420（i420\\YV12）数据中Y数据的高度
     * @param frame  YUV420（i420\\YV12）数据的ByteBuffer
     */
    public void renderFrame(int gWidth, int gloHeight, int widthStride, int heightStride, ByteBuffer frame) {
        // init must come first, because updateVertices below writes into the buffer object it
        // creates.
        init();
        // A stride of 0 means rows are unpadded.
        if (widthStride == 0) {
            widthStride = gWidth;
        }
        if (heightStride == 0) {
            heightStride = gloHeight;
        }
        // The first frame of non-zero size always enters this branch, because all four fields
        // start at 0.
        if (gWidth != frameWidth || gloHeight != frameHeight
                || widthStride != planeWidth || heightStride != planeHeight) {
            frameWidth = gWidth;
            frameHeight = gloHeight;
            planeWidth = widthStride;
            planeHeight = heightStride;
            Logger.debug(this," GLYuvToRgbRenderer mWidth:"+frameWidth +", mHeight:"+frameHeight + ", mPlanWidth:"+planeWidth + ", mPlanHeight:" + planeHeight);
            updateVertices();
            textureNeedsAllocation = true;
        }

        setSize(planeWidth, planeHeight, frameWidth, frameHeight);
        initProgram();

        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        program.use();

        program.setUniformMatrix4("uModelViewProjMatrix", 1, false, mvpMatrix);
        program.setUniform1i("uIsFullRange", colorRange);
        program.setUniformMatrix3("uColorConversionMatrix", 1, false, colorConversionMatrix);
        GLUtils2.checkGlError("setUniformMatrix3fv()");

        // 16-byte stride, with texture coordinates at byte 8, matching the x, y, s, t layout.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2,
                GLES20.GL_FLOAT, false, 4 * 4, 0);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLUtils2.checkGlError("glEnableVertexAttribArray()");

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2,

                GLES20.GL_FLOAT, false, 4 * 4, 2 * 4);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLUtils2.checkGlError("glEnableVertexAttribArray()");

        // Uploads happen with the program in use because each one sets its sampler uniform.
        uploadYuvPlanes(planeWidth, planeHeight, frame);
        GLUtils2.checkGlError("setupTextureData()");

        // Draw the vertices as triangle strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLUtils2.checkGlError("glDrawArrays()");

        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        program.unuse();
        // Unbind the textures.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        super.release();
        // With initialized false, the next renderFrame re-runs init. The new buffer object takes
        // vertexBuffer's last quad, since an unchanged size skips updateVertices.
        deleteVertexBuffer();
        releaseTextures();
        initialized = false;
        textureNeedsAllocation = true;
    }

    /**
     * Texture coordinates reach only the visible fraction of each padded plane, truncated (not
     * rounded) to two decimals. Visible width 1280 in a 1344 stride gives 0.9523…, floored to
     * 0.95; equal sizes give 1.0.
     */
    public void setVertexScale(float[] vertices) {
        float scaleX = (float) frameWidth / (float) planeWidth;
        float scaleY = (float) frameHeight / (float) planeHeight;

        // 保留两位小数
        scaleX = (float) Math.floor(scaleX * 100.0) / 100f;
        scaleY = (float) Math.floor(scaleY * 100.0) / 100f;
        vertices[2] = 0f;
        vertices[3] = 0f;
        vertices[6] = scaleX;
        vertices[7] = 0f;
        vertices[10] = 0f;
        vertices[11] = scaleY;
        vertices[14] = scaleX;
        vertices[15] = scaleY;
    }

    /**
     * Expects frame positioned at Y: width*height bytes of Y, then U and V planes of a quarter of
     * that each. At 1280x720, Y is 921600 bytes and U and V are 230400 bytes each, uploaded as
     * 640x360 luminance textures.
     */
    public final void uploadYuvPlanes(int width, int height, ByteBuffer frame) {
        int half_width = width >> 1;
        int half_height = height >> 1;

        int y_size = width*height;
        int uv_size = y_size >> 2;
        try {
            // Returns without uploading when the limit is under 1.5 × y_size (1382400 at
            // 1280x720); the textures keep their previous contents.
            if (frame.limit() < y_size * 3 / 2) {
                return;
            }
            // Each plane is cut out by moving the limit forward one plane at a time. put copies
            // from position to limit and advances position, so frame ends with position and limit
            // both at the end of V.
            frame.limit(frame.position() + y_size);  // 得到Y plane
            // Checking only the Y buffer is enough because U and V are allocated at a quarter of
            // its size in the same step.
            if (null == planeBuffers || planeBuffers[0].capacity() < y_size) {
                planeBuffers = new ByteBuffer[3];
                planeBuffers[0] = ByteBuffer.allocateDirect(y_size).order(ByteOrder.nativeOrder());
                planeBuffers[1] = ByteBuffer.allocateDirect(uv_size).order(ByteOrder.nativeOrder());
                planeBuffers[2] = ByteBuffer.allocateDirect(uv_size).order(ByteOrder.nativeOrder());
            }
            // clear resets the buffer so put writes from index 0; rewind then lets GL read from
            // index 0.
            planeBuffers[0].clear();
            planeBuffers[0].put(frame).rewind();
            frame.limit(frame.limit() + uv_size);
            planeBuffers[1].clear();
            planeBuffers[1].put(frame).rewind();
            frame.limit(frame.limit() + uv_size);
            planeBuffers[2].clear();
            planeBuffers[2].put(frame).rewind();
            // Upload the Y texture.
            uploadTexture(width, height, planeBuffers[0], GLES20.GL_TEXTURE0, "uInputTextureY",
                    0, planeTextures[0].getTextureId());
            uploadTexture(half_width, half_height, planeBuffers[1], GLES20.GL_TEXTURE1,
                    "uInputTextureU", 1, planeTextures[1].getTextureId());
            uploadTexture(half_width, half_height, planeBuffers[2], GLES20.GL_TEXTURE2,
                    "uInputTextureV", 2, planeTextures[2].getTextureId());
            textureNeedsAllocation = false;
        } catch (Exception e) {
            Logger.info(TAG, "setupTextureData error:" + e.getMessage());
        }
    }

    /**
     * Always uploads as GL_LUMINANCE, one byte per texel, for each of the three planes.
     */
    public final void uploadTexture(
            int width, int height, ByteBuffer buffer, int texturePos, String shaderUniform,
            int textureSlot, int texture) {
        GLES20.glActiveTexture(texturePos);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (textureNeedsAllocation) {
            // Half width 321 from a 642 stride gives 321&3 = 1, so unpack alignment is set to 1
            // byte.
            if ((width&0x3) != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        }

        // textureSlot must equal the unit index of texturePos for the shader to sample the right
        // plane.
        program.setUniform1i(shaderUniform, textureSlot);
    }
}
