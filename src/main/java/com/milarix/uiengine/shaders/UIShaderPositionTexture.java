package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * A shader program that handles position and texture attributes.
 */
public final class UIShaderPositionTexture {
	public static final String VERTEX_SHADER = "attribute vec4 a_position;\n" + "attribute vec2 a_texCoord0;\n"
		+ "uniform mat4 u_projTrans;\n" + "varying vec2 v_texCoords;\n\n" + "void main()\n" + "{\n"
		+ "   v_texCoords = a_texCoord0;\n" + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

	public static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
		+ "#define LOWP lowp\n" + "precision mediump float;\n"
		+ "#else\n"
		+ "#define LOWP \n"
		+ "#endif\n"
		+ "varying vec2 v_texCoords;\n"
		+ "uniform sampler2D u_texture;\n"
		+ "void main()\n"
		+ "{\n" + "  gl_FragColor = texture2D(u_texture, v_texCoords);\n" + "}";

	/**
	 * Returns a {@code ShaderProgram} using the {@code VERTEX_SHADER} and {@code FRAGMENT_SHADER}.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	static ShaderProgram createProgram () {
		ShaderProgram shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
