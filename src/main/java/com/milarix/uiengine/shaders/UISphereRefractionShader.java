/*
 * Builds a new ShaderProgram on each call by pairing the NoFilter_vert vertex source with the
 * SphereRefraction_frag fragment source, both loaded by name through UIShaderGetString.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UISphereRefractionShader implements UIShader {

	@Override
    public ShaderProgram getShader() {
        // build shader
		final ShaderProgram shader = new ShaderProgram(
				
				UIShaderGetString.getShaderString("NoFilter_vert"),
				UIShaderGetString.getShaderString("SphereRefraction_frag"));

		// A failed compile throws with the GL log attached, so an uncompiled program is never
		// returned.
		if (false == shader.isCompiled()) {
			throw new UIRuntimeException("Couldn't compile shader: "
					+ shader.getLog());
		}
		
		return shader;
    }
}
