/*
 * Compiles Progress_vert and Progress_frag into a new program per call; its vertex source matches
 * the progress bar shader's while the fragment source differs. Failure throws UIRuntimeException.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIProgressRadialShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("Progress_vert"),
				UIShaderGetString.getShaderString("Progress_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
