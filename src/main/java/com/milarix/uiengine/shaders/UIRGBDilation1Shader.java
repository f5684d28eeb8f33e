/*
 * Compiles RGBDilation_vert with RGBDilation_frag into a new program per call, throwing
 * UIRuntimeException on failure; cached by class name, it gets an entry separate from
 * UIRGBDilation2Shader's.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIRGBDilation1Shader implements UIShader {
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
