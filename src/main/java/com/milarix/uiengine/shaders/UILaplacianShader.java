/*
 * Compiles the Three_x_three_TextureSampling_vert vertex source, which only the non-maximum
 * suppression shader also uses, with Laplacian_frag into a new program per call, throwing
 * UIRuntimeException with the log on failure.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UILaplacianShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("Three_x_three_TextureSampling_vert"),
				UIShaderGetString.getShaderString("Laplacian_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
