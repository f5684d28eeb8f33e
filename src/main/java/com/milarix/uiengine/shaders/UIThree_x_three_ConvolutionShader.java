/*
 * Builds a new ShaderProgram on each call from the Three_x_three_TextureSampling_vert vertex
 * source and the Three_x_three_Convolution_frag fragment source, both loaded by name through
 * UIShaderGetString.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIThree_x_three_ConvolutionShader implements UIShader {

	@Override
    public ShaderProgram getShader() {
        // build shader
		final ShaderProgram shader = new ShaderProgram(
				
				UIShaderGetString.getShaderString("Three_x_three_TextureSampling_vert"),
				UIShaderGetString.getShaderString("Three_x_three_Convolution_frag"));

		// A failed compile throws with the GL log attached, so callers never receive an uncompiled
		// program.
		if (false == shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: "
					+ shader.getLog());
		}
		
		return shader;
    }
}
