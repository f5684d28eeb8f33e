package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * A group of utility methods for use with shaders and shader programs.
 */
public final class UIShaderUtil {
	/**
	 * Returns a {@code ShaderProgram} using the given vertex and fragment shaders. If the given
	 * shaders result in a shader program that fails to compile, throws an exception with the
	 * shader program's log as the message.
	 *
	 * @param vertexShader a vertex shader.
	 * @param fragmentShader a fragment shader.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	public static ShaderProgram getShader (String vertexShader, String fragmentShader) {
		// Not cached: each call compiles a new program that the caller must dispose.
		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}

	/**
	 * Returns a {@code ShaderProgram} using the given shader. The resulting shader is cached so that
	 * additional calls using {@code shader} result in the cached version of the shader.
	 *
	 * @param shader a {@code UIShader}.
	 *
	 * @return a {@code ShaderProgram}.
	 */
	public static ShaderProgram getShaderProgram (UIShader shader) {
		// Keyed by class name, so all instances of one UIShader class share a single program, and
		// different classes never share one.
		String key = shader.getClass().getName();
		ShaderProgram program = UIShaderCache.getInstance().getShaderPorgram(key);
		if (program == null) {
			program = shader.getShader();
			// From here the cache owns the program; UIShaderCache.dispose frees it, so callers
			// must not dispose it themselves.
			UIShaderCache.getInstance().addShaderProgram(program, key);
		}
		return program;
	}

}
