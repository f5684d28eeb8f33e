/*
 * Shows the camera preview with boosted saturation: each tinted sample is pushed away from its own
 * luminance by a factor of two. The vertex stage only transforms coordinates, and the constructor
 * replaces the preview program with this shader pair.
 */
package com.milarix.uiengine.backends.android.Camera.filter;

import com.milarix.uiengine.backends.android.Camera.CameraInterface;
import com.milarix.uiengine.backends.android.Camera.UICameraPreviewNode;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 饱和度滤镜
 */
public class UICameraSaturationFilterNode extends UICameraPreviewNode {

    /**
     * Passes the vertex color through and applies u_UVMatrix to the texture coordinate and
     * u_projTrans to the position.
     */
    public static String VERTEX_SHADER =  "attribute vec4 a_position;\n"
        + "attribute vec4 a_color;\n"
        + "attribute vec2 a_texCoord0;\n"
        + "uniform mat4 u_projTrans;\n"
        + "uniform mat4 u_UVMatrix;\n"
        + "varying vec4 v_color;\n"
        + "varying vec2 v_texCoords;\n"
        + "\n"
        + "void main()\n"
        + "{\n"
        + "   v_color = a_color;\n"
        + "   vec2 texCoordsAttr = a_texCoord0;\n"
        + "  vec4 texCoords = u_UVMatrix*vec4(texCoordsAttr,0,1);\n"
        + "  v_texCoords = texCoords.xy;\n"
        + "   gl_Position =  u_projTrans * a_position;\n"
        + "}\n";

    /**
     * mix with a factor of 2.0 extrapolates, so the result is 2 × color − luminance. For (0.8,
     * 0.4, 0.2), luminance is 0.4706 and the output is (1.129, 0.329, −0.071), so channels can
     * leave the 0 to 1 range. The rgb is not multiplied by alpha here.
     */
    public static String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
        + "#ifdef GL_ES\n"
        + "#define LOWP lowp\n"
        + "precision mediump float;\n"
        + "#else\n"
        + "#define LOWP \n"
        + "#endif\n"
        + "varying vec4 v_color;\n"
        + "varying vec2 v_texCoords;\n"
        + "uniform samplerExternalOES u_texture;\n"
        + "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
        + "void main()\n"
        + "{\n"
        + "  vec4 textureColor = v_color * texture2D(u_texture, v_texCoords);\n"
        + "  LOWP float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
        + "  LOWP vec3 greyScaleColor = vec3(luminance);\n"
        + "  gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, 2.0), textureColor.w);\n"
        + "}";

    /**
     * setShaderProgram follows super, so this program is the one set when construction ends; the
     * shader strings are read at this point.
     */
    public UICameraSaturationFilterNode(int frameBufferWidth,int frameBufferHeight, CameraInterface.CamOpenOverCallback cb) {
        super(frameBufferWidth,frameBufferHeight,cb);
        setShaderProgram(UIShaderUtil.getShader(VERTEX_SHADER, FRAGMENT_SHADER));
    }
}
