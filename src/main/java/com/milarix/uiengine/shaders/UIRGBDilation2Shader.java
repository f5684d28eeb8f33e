/*
 * Builds a new program from the RGBDilation_vert and RGBDilation_frag sources, the same pair
 * UIRGBDilation1Shader uses, and throws UIRuntimeException with the log when compilation fails.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIRGBDilation2Shader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("RGBDilation_vert"),
				UIShaderGetString.getShaderString("RGBDilation_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
