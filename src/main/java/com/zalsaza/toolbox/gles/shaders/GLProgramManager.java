/*
 * Builds OpenGL shader programs on demand and caches them per ProgramType. getProgram checks the
 * programs map and falls back to createProgram, which picks a vertex/fragment pair from GLShaders,
 * builds it and passes successful builds to registerProgram for attribute binding and storage.
 * release frees everything cached and empties the map, after which getProgram builds afresh.
 */
package com.zalsaza.toolbox.gles.shaders;

import gl.framebuffer.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责program的创建和缓存，release时释放所有缓存的program
 */

public class GLProgramManager {
    /**
     * Holds only programs whose build succeeded, one per ProgramType; release walks this map, so
     * only registered programs are freed by it.
     */
    public HashMap<ProgramType, ShaderProgram> programs = new HashMap<>();

    //return non-null
    public ShaderProgram getProgram(ProgramType programType) {
        // A miss covers both never-built types and types whose earlier build failed, since failed
        // builds are never stored; each such call compiles again.
        ShaderProgram program = programs.get(programType);
        if (null == program) {
            program = createProgram(programType);
        }
        return program;
    }

    /**
     * Always allocates a new ShaderProgram and returns it whether or not build succeeded; only
     * success is registered, and a type reaching default comes back unbuilt and uncached.
     */
    public final ShaderProgram createProgram(ProgramType programType) {
        //真正创建program的地方
        ShaderProgram program = new ShaderProgram();
        switch (programType) {
            case ORIGIN_TEXTURE_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE, GLShaders.FRAGMENT_SHADER_TEXTURE)) {
                    registerProgram(program, programType);
                }
                break;
            case ORIGIN_TEXTURE_EXT_PROGRAM:
                // Same vertex shader as the case above, with the fragment source rewritten to use
                // samplerExternalOES.
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE, GLShaders.toExternalOesShader(GLShaders.FRAGMENT_SHADER_TEXTURE))) {
                    registerProgram(program, programType);
                }
                break;
            case YUV_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_SIMPLE, GLShaders.FRAGMENT_SHADER_YUV)) {
                    registerProgram(program, programType);
                }
                break;
            case NV12_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_SIMPLE, GLShaders.FRAGMENT_SHADER_NV12)) {
                    registerProgram(program, programType);
                }
                break;

            case MVP_TEXTURE_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE_PROGRAM, GLShaders.FRAGMENT_SHADER_TEXTURE)) {
                    registerProgram(program, programType);
                }
                break;

            case MVP_TEXTURE_EXT_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE_PROGRAM, GLShaders.toExternalOesShader(GLShaders.FRAGMENT_SHADER_TEXTURE))) {
                    registerProgram(program, programType);
                }
                break;

            case FADE_BLEND_PROGRAM:
                // Fade blend uses a vertex shader with no MVP matrix, so vertex positions are used
                // exactly as given.
                if (program.build(GLShaders.VERTEX_SHADER_WITH_TEXTURE_MATRIX, GLShaders.FRAGMENT_SHADER_FADE_BLEND)) {
                    registerProgram(program, programType);
                }
                break;

            case CLIP_TEXTURE_FRAGMENT_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE_PROGRAM, GLShaders.FRAGMENT_SHADER_CLIP_TEXTURE_FRAGMENT)) {
                    registerProgram(program, programType);
                }
                break;

            case CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM:
                if (program.build(GLShaders.VERTEX_SHADER_MVP_TEXTURE_PROGRAM, GLShaders.toExternalOesShader(GLShaders.FRAGMENT_SHADER_CLIP_TEXTURE_FRAGMENT))) {
                    registerProgram(program, programType);
                }
                break;
            default:
                break;
        }
        return program;
    }

    public void release() {
        // Frees every cached program, then clears the map so the next getProgram rebuilds instead
        // of returning a released one.
        for (Map.Entry<ProgramType, ShaderProgram> entry : programs.entrySet()) {
            entry.getValue().release();
        }
        programs.clear();
    }

    public final void registerProgram(ShaderProgram program, ProgramType programType) {
        // Maps aPosition to slot 0 and aTextureCoordinate to slot 1 from GLShaders.AttributeType,
        // so vertex data can be fed by those fixed indices for any program type.
        program.bindAttribute("aPosition", GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        program.bindAttribute("aTextureCoordinate", GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        programs.put(programType, program);
    }

    public enum ProgramType {
        ORIGIN_TEXTURE_PROGRAM,
        ORIGIN_TEXTURE_EXT_PROGRAM,
        YUV_PROGRAM,
        NV12_PROGRAM,
        MVP_TEXTURE_PROGRAM,
        MVP_TEXTURE_EXT_PROGRAM,
        FADE_BLEND_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM,
    }
}
