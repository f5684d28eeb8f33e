/*
 * Compiles NoFilter_vert with Interpolate_frag into a new ShaderProgram per call. Both names carry
 * no extension, so each is read from a .glsl file before falling back to .lqsh.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIInterpolateShader implements UIShader {
	@Override
	public ShaderProgram getShader () {
		ShaderProgram shader = new ShaderProgram(UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("Interpolate_frag"));
		if (!shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
		}
		return shader;
	}
}
