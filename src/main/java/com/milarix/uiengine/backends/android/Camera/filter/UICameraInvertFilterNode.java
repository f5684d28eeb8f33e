/*
 * Shows the camera preview with inverted colors. A pass-through vertex stage feeds a fragment
 * stage that subtracts each tinted channel from alpha. The constructor replaces the preview
 * program with this pair.
 */
package com.milarix.uiengine.backends.android.Camera.filter;

import com.milarix.uiengine.backends.android.Camera.CameraInterface;
import com.milarix.uiengine.backends.android.Camera.UICameraPreviewNode;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 反色滤镜
 */
public class UICameraInvertFilterNode extends UICameraPreviewNode {


    /**
     * Only the UV transform and the projection are applied; no extra sample coordinates are needed
     * for a single-sample filter.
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
     * Subtracting from alpha rather than 1.0 means no output channel exceeds alpha. With alpha 1,
     * (0.2, 0.5, 1.0) becomes (0.8, 0.5, 0.0); with alpha 0.5, a channel of 0.2 becomes 0.3.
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
        + "  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
        + "  gl_FragColor = vec4(color.a-color.rgb,color.a);\n"
        + "}";

    /**
     * The static strings are passed to UIShaderUtil.getShader after the base constructor has run,
     * so later changes to them do not affect this node.
     */
    public UICameraInvertFilterNode(int frameBufferWidth,int frameBufferHeight,CameraInterface.CamOpenOverCallback cb) {
        super(frameBufferWidth,frameBufferHeight,cb);
        setShaderProgram(UIShaderUtil.getShader(VERTEX_SHADER, FRAGMENT_SHADER));
    }

}
