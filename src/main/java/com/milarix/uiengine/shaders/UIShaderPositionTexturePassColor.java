/*
 * Builds a textured-quad program whose color is the sampled texel times a u_passColor uniform,
 * compiling the two inline GLSL strings into a new program on each getShader call.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * A pass-color shader program that handles position and texture attributes.
 */
public final class UIShaderPositionTexturePassColor implements UIShader {
	/**
	 * Passes a_texCoord0 through as v_texCoords and projects a_position by u_projTrans, so callers
	 * must supply those names.
	 */
	public static final String VERTEX_SHADER = "attribute vec4 a_position;\n" + "attribute vec2 a_texCoord0;\n"
		+ "uniform mat4 u_projTrans;\n" + "varying vec2 v_texCoords;\n\n" + "void main()\n" + "{\n"
		+ "   v_texCoords = a_texCoord0;\n" + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

	/**
	 * Multiplies per channel; a u_passColor of (1,1,1,0.5) keeps the texel's color and halves its
	 * alpha.
	 */
	public static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
		+ "#define LOWP lowp\n"
		+ "precision mediump float;\n"
		+ "#else\n"
		+ "#define LOWP \n"
		+ "#endif\n"
		+ "varying vec2 v_texCoords;\n"
		+ "uniform sampler2D u_texture;\n"
		+ "uniform vec4 u_passColor;\n"
		+ "void main()\n"
		+ "{\n"
		+ "  gl_FragColor = u_passColor * texture2D(u_texture, v_texCoords);\n"
		+ "}";

	/**
	 * Returns a {@code ShaderProgram} using the {@code VERTEX_SHADER} and {@code FRAGMENT_SHADER}.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
