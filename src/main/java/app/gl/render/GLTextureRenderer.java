/*
 * Draws one texture, either 2D or external OES, as a four-vertex triangle strip from client-side
 * vertex arrays. initProgram picks the program that matches the inherited target and keeps it
 * until programDirty is set. draw optionally clears, sets the projection and texture matrices,
 * binds the texture on unit 0 and draws.
 */
package app.gl.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import java.nio.FloatBuffer;

public class GLTextureRenderer extends GLTextureRendererBase {

    /**
     * Same as the full draw, always clearing first.
     */
    public void draw(int textureId, FloatBuffer vBuffer, int vertexStride,
            FloatBuffer tBuffer, int textureStride, float[] mvpMatrix, float[] texMatrix) {
        draw(textureId, vBuffer, vertexStride, tBuffer, textureStride, mvpMatrix, texMatrix, true);
    }
    public final void initProgram() {
        if (programs == null) {
            programs = new GLProgramManager();
            ownsPrograms = true;
        }
        // A target other than these two leaves program unchanged but still clears programDirty;
        // draw then returns early if program is null.
        if (program == null || programDirty) {
            if (target == GLES20.GL_TEXTURE_2D) {
                program = programs.getProgram(GLProgramManager.ProgramType.ORIGIN_TEXTURE_PROGRAM);
            } else if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                program = programs.getProgram(GLProgramManager.ProgramType.ORIGIN_TEXTURE_EXT_PROGRAM);
            }
            programDirty = false;
        }
    }
    /**
     * vertexStride and textureStride are passed as the component count per vertex (2 for x, y),
     * and a byte stride of 0 means tightly packed. Each buffer needs at least four vertices for
     * the strip.
     */
    public void draw(int textureId, FloatBuffer vBuffer, int vertexStride,
            FloatBuffer tBuffer, int textureStride, float[] mvpMatrix,
            float[] texMatrix, boolean clear) {
        initProgram();
        if (program == null) {
            return;
        }
        // Passing clear as false draws over whatever the target already holds.
        if (clear) {
            GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
        program.use();

        program.setUniformMatrix4("uModelViewProjMatrix", 1, false, mvpMatrix);
        program.setUniformMatrix4("uTextureMatrix", 1, false, texMatrix);

        // Pass in position information
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), vertexStride,
                GLES20.GL_FLOAT, false,
                0, vBuffer);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());

        // Pass in texture coordinate information
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), textureStride,
                GLES20.GL_FLOAT, false,
                0, tBuffer);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        // Bind the texture unit
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);

        // The sampler reads unit 0, where the texture was bound just above.
        program.setUniform1i("uInputImageTexture", 0);

        // Draw the vertices as triangle strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbind the textures.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLES20.glBindTexture(target, 0);

        program.unuse();
    }

    @Override
    public void release() {
        super.release();
    }
}
