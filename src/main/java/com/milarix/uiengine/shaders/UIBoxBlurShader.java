/*
 * Builds a new ShaderProgram from the strings UIShaderGetString.getShaderString returns for
 * "BoxBlur_vert" and "BoxBlur_frag"; each call compiles a fresh program owned by the caller.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIBoxBlurShader implements UIShader {

	@Override
	public ShaderProgram getShader() {
		String vertextShader = UIShaderGetString.getShaderString("BoxBlur_vert");
        String fragmentShader = UIShaderGetString.getShaderString("BoxBlur_frag");
        ShaderProgram shader = new ShaderProgram(vertextShader, fragmentShader);
        // A failed compile throws with the GL log, so callers never receive an uncompiled program.
        if(!shader.isCompiled()) throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
        return shader;
	}

}
