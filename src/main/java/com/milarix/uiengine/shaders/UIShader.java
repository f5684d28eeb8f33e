package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A {@code ShaderProgram} wrapper.
 */
public interface UIShader {
	/**
	 * Returns a {@code ShaderProgram}.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	ShaderProgram getShader ();
}
