/*
 * Compiles a fresh ShaderProgram from the NoFilter_vert vertex and Haze_frag fragment sources on
 * every call, throwing UIRuntimeException carrying the GLSL log if compilation fails.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIHazeShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("Haze_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
