/*
 * Holds GLSL ES sources for the programs GLProgramManager builds, plus a helper that rewrites a
 * 2D-texture fragment shader for external OES textures. Vertex shaders differ in whether they
 * apply uModelViewProjMatrix and uTextureMatrix. Fragment shaders copy one texture, convert planar
 * or semi-planar YUV to RGB, cross-fade two textures by uTweenFactor, or sample a clipped
 * sub-rectangle.
 */
package com.zalsaza.toolbox.gles.shaders;

//opengl shader
public class GLShaders {
    /**
     * Transforms positions by the MVP matrix and texture coordinates by uTextureMatrix, keeping
     * only xy; used by the MVP and clip programs.
     */
    public static final String VERTEX_SHADER_MVP_TEXTURE_PROGRAM =
            "precision mediump float;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoordinate;\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "uniform mat4 uModelViewProjMatrix;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "void main() {\n" +
                    "    gl_Position = uModelViewProjMatrix * aPosition;\n" +
                    "    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                    "}";

    /**
     * Same math as VERTEX_SHADER_MVP_TEXTURE_PROGRAM, differing only in whitespace; the ORIGIN
     * programs use this one.
     */
    public static final String VERTEX_SHADER_MVP_TEXTURE =
            "precision mediump float;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoordinate;\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "uniform mat4 uModelViewProjMatrix;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "void main() {\n" +
                    "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                    "   vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                    "}\n";

    /**
     * Takes a vec2 texture coordinate and passes it through untransformed, so the YUV and NV12
     * programs have no texture-matrix uniform to set.
     */
    public static final String VERTEX_SHADER_SIMPLE =
            "precision mediump float;\n" +
                    "precision mediump int;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoordinate;\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "uniform mat4 uModelViewProjMatrix;\n" +
                    "void main() {\n" +
                    "   gl_Position = uModelViewProjMatrix * aPosition;\n" +
                    "   vTextureCoordinate = aTextureCoordinate;\n" +
                    "}\n";

    /**
     * Positions go straight to gl_Position with no MVP matrix, so vertices must already be in clip
     * space, as for the fade-blend program.
     */
    public static final String VERTEX_SHADER_WITH_TEXTURE_MATRIX =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoordinate;\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "void main() {\n" +
                    "   gl_Position = aPosition;\n" +
                    "   vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n" +
                    "}\n";

    /**
     * Copies the sampled texel unchanged; its sampler line must stay identical to the text
     * toExternalOesShader searches for.
     */
    public static final String FRAGMENT_SHADER_TEXTURE =
            "precision mediump float;\n" +
                    "varying mediump vec2 vTextureCoordinate;\n" +
                    "uniform sampler2D uInputImageTexture;\n" +
                    "void main() {\n" +
                    "   vec4 textureColor = texture2D(uInputImageTexture, vTextureCoordinate);\n" +
                    "   gl_FragColor = textureColor;\n" +
                    "}\n";

    /**
     * Prepends the extension directive so it precedes every statement, then swaps the sampler type
     * by exact text match; String.replace changes every match, and a shader lacking that exact
     * line keeps sampler2D.
     */
    public static String toExternalOesShader(String fragmentShader) {
        return "#extension GL_OES_EGL_image_external : require\n" + new String(fragmentShader).replace(
                "uniform sampler2D uInputImageTexture;", "uniform samplerExternalOES uInputImageTexture;");
    }

    /**
     * Samples Y, U and V from the red channels of three textures. Limited range subtracts 0.0625
     * from Y, and chroma is shifted by 0.5 to centre on zero: Y 0.5, U 0.5, V 0.75 becomes
     * (0.4375, 0, 0.25) before uColorConversionMatrix gives RGB with alpha 1.
     */
    public static final String FRAGMENT_SHADER_YUV =
            "precision mediump float;\n" +
                    "precision mediump int;\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "uniform sampler2D uInputTextureY;\n" +
                    "uniform sampler2D uInputTextureU;\n" +
                    "uniform sampler2D uInputTextureV;\n" +
                    "uniform int uIsFullRange;\n" +
                    "uniform mat3 uColorConversionMatrix; \n" +
                    "void main(void) {\n" +
                    "   vec3 rgb, yuv;\n" +
                    "   if (uIsFullRange == 1) {\n" +
                    "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r;\n" +
                    "   } else {\n" +
                    "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r - 0.0625;\n" +
                    "   }\n" +
                    "   yuv.y = texture2D(uInputTextureU, vTextureCoordinate).r - 0.5;\n" +
                    "   yuv.z = texture2D(uInputTextureV, vTextureCoordinate).r - 0.5;\n" +
                    "   rgb = uColorConversionMatrix * yuv;\n" +
                    "   gl_FragColor = vec4(rgb, 1.0);\n" +
                    "}\n";

    /**
     * Reads U and V from the red and alpha channels of one interleaved texture, so that plane must
     * be uploaded with its byte pairs landing in r and a, as a luminance-alpha texture does.
     * Offsets match FRAGMENT_SHADER_YUV, but the output writes the product reversed, so its z
     * component becomes red and x becomes blue.
     */
    public static final String FRAGMENT_SHADER_NV12 =
            "precision mediump float;   \n" +         /** 浮点数精度*/
                    "precision mediump int;     \n" +
                    "varying vec2 vTextureCoordinate;   \n" +         /* 纹理坐标*/
                    "uniform sampler2D uInputTextureY;  \n" +         /* Y纹理*/
                    "uniform sampler2D uInputTextureUV; \n" +
                    "uniform int uIsFullRange;\n" +
                    "uniform mat3 uColorConversionMatrix; \n" +
                    "void main(void) {\n" +
                    "   vec3 rgb, yuv; \n" +
                    "   if (uIsFullRange == 1) {\n" +
                    "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r;\n" +
                    "   } else {\n" +
                    "       yuv.x = texture2D(uInputTextureY, vTextureCoordinate).r - 0.0625;\n" +
                    "   }\n" +
                    "   yuv.yz = texture2D(uInputTextureUV, vTextureCoordinate).ra - vec2(0.5, 0.5); \n" +
                    "   rgb = uColorConversionMatrix * yuv;\n" +
                    "   gl_FragColor = vec4(rgb.z, rgb.y, rgb.x, 1.0);  \n" +  /** 像素颜色值*/
                    "}\n";

    // 淡入效果
    public static final String FRAGMENT_SHADER_FADE_BLEND =
            "precision mediump float; \n" +
                    "varying mediump vec2 vTextureCoordinate; \n" +
                    "uniform float uTweenFactor; \n" +
                    "uniform sampler2D uInputImageTexture; \n" +
                    "uniform sampler2D uInputImageTexture2; \n" +
                    "void main() {\n" +
                    "   gl_FragColor = mix(texture2D(uInputImageTexture, vTextureCoordinate), texture2D(uInputImageTexture2, vTextureCoordinate), uTweenFactor);\n" +
                    "}\n";

    /**
     * Maps the 0..1 coordinate linearly into the rectangle set by the four uClip uniforms: with
     * uClipLeft 0.25 and uClipRight 0.75, x 0 samples 0.25, x 0.5 samples 0.5 and x 1 samples
     * 0.75; y runs the same way from bottom to top.
     */
    public static final String FRAGMENT_SHADER_CLIP_TEXTURE_FRAGMENT =
            "precision highp float;\n" +
                    "\n" +
                    "varying vec2 vTextureCoordinate;\n" +
                    "\n" +
                    "uniform sampler2D uInputImageTexture;\n" +
                    "\n" +
                    "uniform float uClipBottom;\n" +
                    "uniform float uClipTop;\n" +
                    "uniform float uClipLeft;\n" +
                    "uniform float uClipRight;\n" +
                    "\n" +
                    "\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "    vec2 pos = vec2(uClipLeft + vTextureCoordinate.x * (uClipRight - uClipLeft), uClipBottom + vTextureCoordinate.y * (uClipTop - uClipBottom));\n" +
                    "    gl_FragColor = vec4(texture2D(uInputImageTexture, pos));\n" +
                    "}\n";

    /**
     * These values are the attribute locations GLProgramManager.registerProgram binds for every
     * program it stores.
     */
    public enum AttributeType {
        ATTRIBUTE_POSITION(0),
        ATTRIBUTE_TEXTURECOORDINATE(1);
        public final int value;

        AttributeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
