/*
 * Uses the Progress_vert vertex source, shared with the radial progress shader, alongside
 * ProgressBar_frag, compiling a new program each call and throwing UIRuntimeException with the log
 * on failure.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIProgressBarShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("Progress_vert"),
				UIShaderGetString.getShaderString("ProgressBar_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
