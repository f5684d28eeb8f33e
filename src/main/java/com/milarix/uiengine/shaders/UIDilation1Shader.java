/*
 * Builds a new ShaderProgram from the strings UIShaderGetString.getShaderString returns for
 * "Dilation_vert" and "Dilation_frag"; each call compiles a fresh program owned by the caller.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIDilation1Shader implements UIShader {

	@Override
	public ShaderProgram getShader() {
		String vertextShader = UIShaderGetString.getShaderString("Dilation_vert");
        String fragmentShader = UIShaderGetString.getShaderString("Dilation_frag");
        ShaderProgram shader = new ShaderProgram(vertextShader, fragmentShader);
        // If compiling fails, this throws with the shader log attached, so no uncompiled program
        // is returned.
        if(!shader.isCompiled()) throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
        return shader;
	}

}
