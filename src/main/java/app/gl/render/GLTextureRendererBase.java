package app.gl.render;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;

import gl.framebuffer.ShaderProgram;

/**
 * State shared by the texture renderers: the program manager (owned when made here), the current
 * program, the texture target it samples and the clear colour.
 */
public class GLTextureRendererBase {
    public GLProgramManager programs = null;
    public boolean ownsPrograms = false;
    public ShaderProgram program = null;
    public boolean programDirty = false;
    public int target = GLES20.GL_TEXTURE_2D;
    public float clearRed = 0f;
    public float clearGreen = 0f;
    public float clearBlue = 0f;
    public float clearAlpha = 1f;

    /** A new target picks its program again on the next draw. */
    public void setTextureTarget(int target) {
        if (this.target != target) {
            this.target = target;
            programDirty = true;
        }
    }

    public int getTextureTarget() {
        return target;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearRed = red;
        clearGreen = green;
        clearBlue = blue;
        clearAlpha = alpha;
    }

    /** Releases the programs only when this renderer made the manager. */
    public void release() {
        if (programs != null && ownsPrograms) {
            programs.release();
        }
        programs = null;
        program = null;
    }
}
