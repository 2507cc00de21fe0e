package gl.framebuffer;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared GL data: the identity matrix, the full-screen quad as a triangle strip (x, y) with its texture
 * coordinates (u, v), and the interleaved x, y, u, v form the YUV renderers upload.
 */
public class GLConstants {
    public static final float[] IDENTITY_MATRIX = identity();

    public static final float[] identityMatrix = identity();

    public static final float[] defaultVertexCoords = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private static final float[] defaultTextureCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** Four vertices of x, y, u, v (v flipped: image rows run top-down). */
    public static final float[] FRAME_VERTICES = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f};

    public static final float[] INITIAL_VERTICES = FRAME_VERTICES.clone();

    public static final FloatBuffer defaultVertexBuffer = createFloatBuffer(defaultVertexCoords);

    public static final FloatBuffer VERTEX_BUFFER = createFloatBuffer(defaultVertexCoords);

    public static final FloatBuffer TEXTURE_COORD_BUFFER = createFloatBuffer(defaultTextureCoords);

    /**
     * A direct buffer in native order holding values, positioned at 0.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }
}
