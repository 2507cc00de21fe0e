package gl.framebuffer;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlCapabilities {

    /**
     * Needs a current GL context. Only the first int of the buffer is filled and read.
     */
    public static int getMaxTextureSize(){
        //Returns the maximum dimension (width or height) of a texture supported by the current GPU
        final IntBuffer intBuffer = IntBuffer.allocate(4);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, intBuffer);
        return  intBuffer.get(0);
    }

    public static Object lock = new Object();
    public static AtomicBoolean sInitialized = new AtomicBoolean(false);

    private static class Holder{
        public Holder(){

        }
    }

}
