/*
 * Compiles the NoFilter_vert vertex source with the NoFilter_freg fragment source, each resolved
 * by UIShaderGetString, into a new program per call; compile failures throw UIRuntimeException
 * with the log.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UINoFilterShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("NoFilter_freg"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
