/*
 * Wraps one GLSL transition snippet. load() keeps the source and reads its name. draw() compiles
 * the snippet on first use between FRAGMENT_HEAD and FRAGMENT_MAIN, then blends two textures at a
 * given progress. release() frees the program so the next draw() builds it again. Every GL call
 * here needs a current context on the calling thread.
 */
package video.transition.decoder;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLShaders;

import gl.framebuffer.GLConstants;
import gl.framebuffer.ShaderProgram;

/**
 * A GL transition shader (the gl-transitions form: a "vec4 transition(vec2 uv)" function over
 * getFromColor/getToColor and progress), named by its "// Name:" comment. The program is built on
 * the first draw, on the GL thread.
 */
public class GlTransition {
    /**
     * Passes position and texture coordinate through unchanged.
     */
    public static final String VERTEX =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vUv;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vUv = aTextureCoord;\n"
            + "}\n";
    /**
     * Declares the uniforms and the two color lookups the snippet calls. The snippet itself must
     * define transition(vec2), which FRAGMENT_MAIN calls.
     */
    public static final String FRAGMENT_HEAD =
            "precision mediump float;\n"
            + "varying vec2 vUv;\n"
            + "uniform sampler2D from;\n"
            + "uniform sampler2D to;\n"
            + "uniform float progress;\n"
            + "uniform float ratio;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(from, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(to, uv); }\n";
    public static final String FRAGMENT_MAIN =
            "\nvoid main() { gl_FragColor = transition(vUv); }\n";

    /**
     * Stays empty when the source has no "// Name:" line.
     */
    public String name = "";
    public String source = "";
    public ShaderProgram program = null;

    public void load(String source) {
        this.source = source;
        for (String line : source.split("\n")) {
            String trimmed = line.trim();
            // Only the first such line counts: "// Name: Fade" gives "Fade".
            if (trimmed.startsWith("//") && trimmed.substring(2).trim().startsWith("Name:")) {
                name = trimmed.substring(trimmed.indexOf("Name:") + 5).trim();
                break;
            }
        }
    }

    public String getName() {
        return name;
    }

    /** Draws from input (the clip that ends) to target (the clip that begins) at progress 0..1. */
    public void draw(int input, int target, float progress, int width, int height) {
        if (program == null) {
            program = new ShaderProgram();
            // After a failed build, program stays null, so the next draw() tries to build again.
            if (!program.build(VERTEX, FRAGMENT_HEAD + source + FRAGMENT_MAIN)) {
                program = null;
                return;
            }
            // Locations bind to an existing program and take effect at its next link.
            program.bindAttribute("aPosition", GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
            program.bindAttribute("aTextureCoord", GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
            program.link();
        }
        program.use();
        GLES20.glViewport(0, 0, width, height);
        // Each vertex takes two floats from the shared buffers, and the strip below draws four of
        // them.
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2,
                GLES20.GL_FLOAT, false, 0, GLConstants.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2,
                GLES20.GL_FLOAT, false, 0, GLConstants.TEXTURE_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unit 0 holds input for the "from" sampler, and unit 1 holds target for "to".
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input);
        program.setUniform1i("from", 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target);
        program.setUniform1i("to", 1);
        program.setUniform1f("progress", progress);
        // A 1280x720 target gives a ratio of about 1.78; a zero height gives 1 instead of dividing
        // by zero.
        program.setUniform1f("ratio", height == 0 ? 1f : (float) width / height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Both attribute arrays are disabled and the program is unbound before returning.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        program.unuse();
    }

    /**
     * Needs the same GL context as draw(). Nulling the program lets the next draw() rebuild it.
     */
    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
