package gl.framebuffer;

import android.opengl.GLES20;

import app.log.Logger;

/**
 * GL error checks and trace logs for the renderers.
 */
public class GLUtils2 {
    private static final String TAG = "GLUtils2";

    /**
     * Logs every pending GL error with op; the errors are cleared.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void trace(String msg) {
        Logger.debug(TAG, msg);
    }

    public static void log(String msg) {
        Logger.info(TAG, msg);
    }
}
