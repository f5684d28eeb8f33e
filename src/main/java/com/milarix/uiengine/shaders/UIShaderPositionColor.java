package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * A shader program that handles position and color attributes.
 */
public final class UIShaderPositionColor {
	/**
	 * a_position, a_color and u_projTrans are the libGDX ShaderProgram naming conventions that
	 * callers bind by name.
	 */
	public static final String VERTEX_SHADER = "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n"
		+ "uniform mat4 u_projTrans;\n" + "varying vec4 v_color;\n\n" + "void main()\n" + "{\n"
		+ "   v_color = a_color;\n" + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

	/**
	 * LOWP is lowp on GL ES and empty elsewhere, so the same source also compiles on desktop GLSL.
	 */
	public static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
		+ "#define LOWP lowp\n" + "precision mediump float;\n"
		+ "#else\n"
		+ "#define LOWP \n"
		+ "#endif\n"
		+ "varying LOWP vec4 v_color;\n"
		+ "void main()\n"
		+ "{\n" + "  gl_FragColor = v_color;\n" + "}";

	/**
	 * Returns a {@code ShaderProgram} using the {@code VERTEX_SHADER} and {@code FRAGMENT_SHADER}.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	static ShaderProgram createProgram () {
		// Called when UIShaderCache is constructed; throws instead of storing an uncompiled
		// program.
		ShaderProgram shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
