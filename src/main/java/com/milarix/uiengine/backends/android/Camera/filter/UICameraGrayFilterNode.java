/*
 * Shows the camera preview in grayscale. Each tinted sample is reduced to a weighted luminance and
 * written with rgb multiplied by alpha. The constructor replaces the preview program with this
 * shader pair.
 */
package com.milarix.uiengine.backends.android.Camera.filter;

import com.milarix.uiengine.backends.android.Camera.CameraInterface;
import com.milarix.uiengine.backends.android.Camera.UICameraPreviewNode;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 灰度滤镜
 */
public class UICameraGrayFilterNode extends UICameraPreviewNode {

    /**
     * Passes the vertex color through and transforms the texture coordinate by u_UVMatrix (with z
     * = 0, w = 1) and the position by u_projTrans.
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
     * The weights sum to 1.0, so white stays white. Pure red (1, 0, 0) with alpha 1 becomes gray
     * 0.2125, and the gray is multiplied by alpha before output.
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
        + "void main()\n"
        + "{\n"
        + "  vec3 w = vec3(0.2125,0.7154,0.0721);\n"
        + "  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
        + "  float l = dot(color.rgb,w);\n"
        + "  gl_FragColor = vec4(vec3(l)*color.a,color.a);\n"
        + "}";

    /**
     * The shader strings are read here. setShaderProgram follows super, so this program is the one
     * left in place.
     */
    public UICameraGrayFilterNode(int frameBufferWidth,int frameBufferHeight,CameraInterface.CamOpenOverCallback cb) {
        super(frameBufferWidth,frameBufferHeight,cb);
        setShaderProgram(UIShaderUtil.getShader(VERTEX_SHADER, FRAGMENT_SHADER));
    }
}
