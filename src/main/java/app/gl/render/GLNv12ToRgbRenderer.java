/*
 * Converts one NV12 frame per call to RGB by drawing a textured quad with the NV12 program; the
 * frame is a full-resolution Y plane followed by an interleaved UV plane. renderFrame drives each
 * frame. init lazily creates the program, two plane textures and a vertex buffer object. A change
 * of visible or stride size rewrites the vertices and marks the textures for reallocation.
 * uploadYuvPlanes then copies both planes into textures before the four-vertex strip is drawn.
 * release drops the GL objects and resets the flags, so the next renderFrame rebuilds them.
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

public class GLNv12ToRgbRenderer extends GLRenderer {
    public static final String TAG = GLYuvToRgbRenderer.class.getSimpleName();
    /**
     * Index 0 holds the Y plane texture on unit 0 and index 1 the interleaved UV plane on unit 1;
     * createTextures fills the slots and releaseTextures nulls them.
     */
    public Texture[] planeTextures = new Texture[2];
    /**
     * -1 means no buffer object exists; deleteVertexBuffer tests for it, so repeated releases do
     * nothing.
     */
    public int vertexBufferId = -1;
    public FloatBuffer vertexBuffer = null;
    /**
     * frameWidth/frameHeight are the visible size and planeWidth/planeHeight the stride-padded
     * size; renderFrame compares all four on each call to detect a size change.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;
    public int planeWidth = 0;
    public int planeHeight = 0;
    public int colorRange = 0;
    public float[] colorConversionMatrix = new float[9];
    /**
     * Staging copy of the UV plane, sized planeWidth*planeHeight/2 bytes; 1280x720 strides give
     * 460800.
     */
    public ByteBuffer uvBuffer = null;
    public boolean initialized = false;
    /**
     * When true, the next upload allocates storage with glTexImage2D instead of updating it with
     * glTexSubImage2D; a size change or release sets it, and it is cleared after both planes
     * upload.
     */
    public boolean textureNeedsAllocation = false;
    public GLNv12ToRgbRenderer() {
        // 16 floats of 4 bytes: four vertices of x, y, s, t. This matches the 16-byte stride and
        // the 8-byte texture-coordinate offset used in renderFrame.
        vertexBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GLConstants.INITIAL_VERTICES).rewind();

        setup();
    }

    /**
     * range goes to the shader's uIsFullRange as an int. matrix is kept by reference and uploaded
     * as a 3x3 matrix each frame, so it needs nine floats.
     */
    public void setColorConversion(int range, float[] matrix) {
        colorRange = range;
        colorConversionMatrix = matrix;
    }

    /**
     * Fills a new buffer object from vertexBuffer's current contents, then unbinds it so later
     * attribute calls are not tied to it; init calls this once the program exists.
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
     * Selects a texture unit before constructing each plane's Texture; with two slots, only units
     * 0 and 1 are used.
     */
    public final void createTextures() {
        int textureUnit[] = {GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2};
        for (int i = 0; i < planeTextures.length; i++) {
            GLES20.glActiveTexture(textureUnit[i]);
            planeTextures[i] = new Texture();
        }
    }

    public final void deleteVertexBuffer() {
        if (vertexBufferId != -1) {
            final int vertexBuffers[] = new int[1];
            vertexBuffers[0] = vertexBufferId;
            GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
            vertexBufferId = -1;
        }
    }

    /**
     * Null slots are skipped, but every slot ends up null, so a later init starts fresh.
     */
    public final void releaseTextures() {
        for (int i = 0; i < planeTextures.length; ++i) {
            if (null != planeTextures[i]) {
                planeTextures[i].release();
            }
            planeTextures[i] = null;
        }
    }

    /**
     * The body runs once until release clears initialized. If the NV12 program can't be obtained,
     * it returns before setting initialized, so the next call tries again.
     */
    public final void init() {
        if (initialized) {
            return;
        }
        // On the first call the plane size is still 0, so this buffer has no capacity; renderFrame
        // replaces it once the real size is known.
        uvBuffer = ByteBuffer.allocate((planeWidth * planeHeight) >> 1);

        // A manager created here is marked as owned, unlike one assigned from outside.
        if (programs == null) {
            programs = new GLProgramManager();
            ownsPrograms = true;
        }
        if (program == null) {
            program = programs.getProgram(GLProgramManager.ProgramType.NV12_PROGRAM);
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
     * Loads the fixed frame vertices into vertexBuffer and re-uploads them to the buffer object,
     * so vertexBufferId must already exist. The rewind leaves vertexBuffer ready for
     * createVertexBuffer to reuse after a release.
     */
    public final void updateVertices() {
        float vertices[] = GLConstants.FRAME_VERTICES;
        float vertices1[] = new float[vertices.length];
        vertexBuffer.put(vertices).rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 16 * 4, vertexBuffer,
                GLES20.GL_STATIC_DRAW);
        GLUtils2.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        logVertices(vertices);
    }

    public void renderFrame(int width, int height, int widthStride, int heightStride, ByteBuffer frame) {
        // init must run before the size check, because updateVertices writes into the buffer
        // object that init creates.
        init();
        GLUtils2.checkGlError("nv12 render()");

        // A stride of 0 means rows are unpadded, so the visible size is used.
        if (widthStride == 0) {
            widthStride = width;
        }
        if (heightStride == 0) {
            heightStride = height;
        }

        // Any change in visible or stride size rebuilds the UV staging buffer and the vertices and
        // forces texture reallocation. This includes the first frame of non-zero size, since all
        // four fields start at 0.
        if (width != frameWidth || height != frameHeight || widthStride != planeWidth || heightStride != planeHeight) {
            frameWidth = width;
            frameHeight = height;
            planeWidth = widthStride;
            planeHeight = heightStride;
            uvBuffer = ByteBuffer.allocate((planeWidth * planeHeight) >> 1);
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

        // Both attributes read from the bound buffer object: 16 bytes per vertex, with position at
        // offset 0 and texture coordinates at offset 8.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2,
                GLES20.GL_FLOAT, false, 4 * 4, 0);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLUtils2.checkGlError("glEnableVertexAttribArray()");

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2,
                GLES20.GL_FLOAT, false, 4 * 4, 2 * 4);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        GLUtils2.checkGlError("glEnableVertexAttribArray()");

        // Upload comes after program.use because each upload also sets its sampler uniform.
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
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
    @Override
    public void release() {
        super.release();
        // With initialized false, the next renderFrame runs init again. Because the size fields
        // are unchanged, updateVertices won't run, so the new buffer object is filled from
        // vertexBuffer's last vertices.
        deleteVertexBuffer();
        releaseTextures();
        initialized = false;
        textureNeedsAllocation = true;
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
     * Expects frame positioned at the Y plane: width*height bytes of Y, then width*height/2 bytes
     * of interleaved UV. At 1280x720, Y is 921600 bytes uploaded as a 1280x720 luminance texture.
     * UV is 460800 bytes uploaded as a 640x360 luminance-alpha texture, two bytes per texel.
     */
    public final void uploadYuvPlanes(int width, int height, ByteBuffer buffer) {
        uploadTexture(width, height, buffer, GLES20.GL_TEXTURE0, "uInputTextureY", 0, planeTextures[0].getTextureId(), GLES20.GL_LUMINANCE);
        // Moves frame's position past the Y plane, so the caller's buffer is left advanced.
        buffer.position(buffer.position() + width * height);
        // Reads the backing array at the UV offset, so frame must be array-backed; Java's array()
        // throws for a direct or read-only buffer.
        uvBuffer.put(buffer.array(), buffer.position(), width * height / 2);
        uvBuffer.position(0);
        uploadTexture(width>>1, height>>1, uvBuffer, GLES20.GL_TEXTURE1, "uInputTextureUV", 1, planeTextures[1].getTextureId(), GLES20.GL_LUMINANCE_ALPHA);
        // Cleared only after both planes, so both get fresh storage in the same frame.
        textureNeedsAllocation = false;
    }

    /**
     * The sampler uniform is set to textureSlot, which must be the index of texturePos (0 for
     * GL_TEXTURE0, 1 for GL_TEXTURE1).
     */
    public final void uploadTexture(int width, int height, ByteBuffer buffer, int texturePos, String shaderUniform, int textureSlot, int texture, int format) {
        GLES20.glActiveTexture(texturePos);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (textureNeedsAllocation) {
            // If the row width isn't a multiple of 4, unpack alignment is set to 1 byte so GL
            // doesn't expect row padding; width 642 gives 642&3 = 2, so alignment 1.
            if ((width&0x3) != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, buffer);
        } else {
            // Updates storage in place; width and height must match the last glTexImage2D, and
            // textureNeedsAllocation forces a new allocation after any size change.
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, buffer);
        }

        program.setUniform1i(shaderUniform, textureSlot);
    }
}
