/*
 * Pairs Three_x_three_TextureSampling_vert, the vertex source the Laplacian shader also uses, with
 * NonMaximumSuppression_frag, compiling a new program per call and throwing UIRuntimeException on
 * compile failure.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UINonMaximumSuppressionShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("Three_x_three_TextureSampling_vert"),
				UIShaderGetString.getShaderString("NonMaximumSuppression_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
