/*
 * Pairs the NoFilter_vert vertex source with HighlightShadow_frag and compiles them into a new
 * program per call; a compile failure raises UIRuntimeException containing the shader log.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIHighlightShadowShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("HighlightShadow_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
