package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UISharpnessShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		// Uses its own Sharpness_vert vertex source instead of NoFilter_vert; throws with the log
		// if either stage fails.
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("Sharpness_vert"),
				UIShaderGetString.getShaderString("Sharpness_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
