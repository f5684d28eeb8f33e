package com.milarix.uiengine.shaders;

/**
 * The fragment shader for textures with premultiplied alpha, tinted by the vertex color:
 * the color's alpha also scales the color channels.
 */
public final class UIShaderPositionPremultialphaTexColor {
	public static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
		+ "#define LOWP lowp\n" + "precision mediump float;\n"
		+ "#else\n"
		+ "#define LOWP \n"
		+ "#endif\n"
		+ "varying LOWP vec4 v_color;\n"
		+ "varying vec2 v_texCoords;\n"
		+ "uniform sampler2D u_texture;\n"
		+ "void main()\n"
		+ "{\n" + "  gl_FragColor = vec4(v_color.rgb * v_color.a, v_color.a) * texture2D(u_texture, v_texCoords);\n" + "}";
}
