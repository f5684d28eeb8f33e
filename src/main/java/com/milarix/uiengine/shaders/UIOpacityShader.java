/*
 * Compiles NoFilter_vert and Opacity_frag into a new ShaderProgram each call, throwing
 * UIRuntimeException with the compile log when the GLSL fails to build.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIOpacityShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("Opacity_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
