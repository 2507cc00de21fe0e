/*
 * Builds and drives a GL program from vertex and fragment source strings. build creates the
 * program, compiles both shaders through compileShader, attaches them and calls link. link deletes
 * the shader objects once linking ends, and release frees whatever ids are still nonzero. The
 * uniform setters look up each location by name on every call and log names that resolve to -1.
 */
package gl.framebuffer;

import android.opengl.GLES20;

import app.log.Logger;

public class ShaderProgram {
    public static final String TAG = "h";
    public int vertexShader = 0;
    public int fragmentShader = 0;
    public int programId = 0;
    public boolean linked = false;

    public ShaderProgram() {
    }

    /**
     * Returns true once both shaders compile, whatever link reports; the linked field records link
     * success. Failing to create the program or to compile either shader releases everything and
     * returns false.
     */
    public boolean build(String vertexSource, String fragmentSource) {
        programId = GLES20.glCreateProgram();
        if (programId == 0) {
            Logger.error(TAG, "Could not create program");
        } else {
            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            if (vertexShader != 0) {
                fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
                if (fragmentShader != 0) {
                    GLES20.glAttachShader(programId, vertexShader);
                    GLES20.glAttachShader(programId, fragmentShader);
                    link();

                    return true;
                }

            }
        }

        release();
        return false;
    }

    public boolean link() {
        int[] linkStatus = new int[1];
        GLES20.glLinkProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted only if its validate status is also not GL_TRUE;
        // otherwise its id is kept. Both shader objects are deleted either way and false is
        // returned.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger.error(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(programId));
                GLES20.glDeleteProgram(programId);
                programId = 0;
            }

            if (vertexShader != 0) {
                GLES20.glDeleteShader(vertexShader);
                vertexShader = 0;
            }

            if (fragmentShader != 0) {
                GLES20.glDeleteShader(fragmentShader);
                fragmentShader = 0;
            }

            return false;
        }

        // A linked program keeps its compiled code, so the shader objects can go; zeroing the
        // fields keeps release from deleting them twice.
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }

        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }

        linked = true;
        return true;
    }

    public void unuse() {
        GLES20.glUseProgram(0);
    }

    public void use() {
        // A released or failed program has id 0, so use then does nothing instead of binding 0.
        if (programId != 0) {
            GLES20.glUseProgram(programId);
        }

    }

    public final int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile deletes the shader and returns 0, which build treats as failure.
        if (compiled[0] == 0) {
            Logger.error(TAG, "Could not compile shader:" + type + "->" + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    public void bindAttribute(String name, int handle) {
        // Attribute bindings take effect only at the next glLinkProgram, so a call made after
        // build needs another link.
        GLES20.glBindAttribLocation(programId, handle, name);
    }

    public int getUniformLocation(String name) {
        // The -1 is still passed on to the setters; GL ignores uniform calls at location -1.
        int handle = GLES20.glGetUniformLocation(programId, name);
        if (handle == -1) {
            Logger.error(TAG, "Failed to locate:" + name);
        }
        return handle;
    }

    public void setUniformMatrix4(String name, int count, boolean transpose, float[] matrix) {
        GLES20.glUniformMatrix4fv(getUniformLocation(name), count, transpose, matrix, 0);
    }

    public void setUniformMatrix3(String name, int count, boolean transpose, float[] matrix) {
        GLES20.glUniformMatrix3fv(getUniformLocation(name), count, transpose, matrix, 0);
    }

    public void setUniform1i(String name, int value) {
        GLES20.glUniform1i(getUniformLocation(name), value);
    }

    public void setUniform1f(String name, float value) {
        GLES20.glUniform1f(getUniformLocation(name), value);
    }

    public void release() {
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }

        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }

        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }

    }
}
