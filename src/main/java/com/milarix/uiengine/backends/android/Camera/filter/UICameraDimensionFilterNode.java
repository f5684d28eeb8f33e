/*
 * Renders the camera preview with a five-tap blur along a single diagonal: the center sample plus
 * samples 1.5 and 3.5 steps either way, each weighted 0.2. The constructor replaces the preview
 * program with this shader pair. setupCustomParam supplies step sizes far larger than one pixel,
 * with the vertical step relative to height twice the horizontal one relative to width. Rendering
 * is otherwise left to the base class.
 */
package com.milarix.uiengine.backends.android.Camera.filter;

import com.milarix.uiengine.backends.android.Camera.CameraInterface;
import com.milarix.uiengine.backends.android.Camera.UICameraPreviewNode;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 磨皮滤镜
 */
public class UICameraDimensionFilterNode extends UICameraPreviewNode {

    /**
     * Both offsets share the sign of x and y, so all four outer taps lie on one diagonal line
     * through the pixel; the other diagonal gets no blur.
     */
    public static String VERTEX_SHADER =  "attribute vec4 a_position;\n"
        + "attribute vec4 a_color;\n"
        + "attribute vec2 a_texCoord0;\n"
        + "uniform mat4 u_projTrans;\n"
        + "uniform mat4 u_UVMatrix;\n"
        + "uniform float u_texelWidthOffset; \n"
        + "uniform float u_texelHeightOffset; \n"
        + "varying vec4 v_color;\n"
        + "varying vec2 v_texCoords;\n"
        + "varying vec2 v_centerTextureCoordinate; \n"
        + "varying vec2 v_oneStepLeftTextureCoordinate; \n"
        + "varying vec2 v_twoStepsLeftTextureCoordinate; \n"
        + "varying vec2 v_oneStepRightTextureCoordinate; \n"
        + "varying vec2 v_twoStepsRightTextureCoordinate; \n"
        + "\n"
        + "void main()\n"
        + "{\n"
        + "    v_color = a_color;\n"
        + "    vec2 texCoordsAttr = a_texCoord0;\n"
        + "    vec4 texCoords = u_UVMatrix*vec4(texCoordsAttr,0,1);\n"
        + "    v_texCoords = texCoords.xy;\n"
        + "    gl_Position =  u_projTrans * a_position;\n"
        + "    vec2 firstOffset = vec2(1.5 * u_texelWidthOffset, 1.5 * u_texelHeightOffset); \n"
        + "    vec2 secondOffset = vec2(3.5 * u_texelWidthOffset, 3.5 * u_texelHeightOffset); \n"
        + "    v_centerTextureCoordinate = v_texCoords; \n"
        + "    v_oneStepLeftTextureCoordinate = v_texCoords - firstOffset; \n"
        + "    v_twoStepsLeftTextureCoordinate = v_texCoords - secondOffset; \n"
        + "    v_oneStepRightTextureCoordinate = v_texCoords + firstOffset; \n"
        + "    v_twoStepsRightTextureCoordinate = v_texCoords + secondOffset; \n"
        + "}\n";

    /**
     * Five weights of 0.2 sum to 1.0, so uniform areas keep their brightness. The v_texCoords
     * sample contributes only its tinted alpha, which multiplies the blurred rgb.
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
        + "varying vec2 v_centerTextureCoordinate;\n"
        + "varying vec2 v_oneStepLeftTextureCoordinate;\n"
        + "varying vec2 v_twoStepsLeftTextureCoordinate;\n"
        + "varying vec2 v_oneStepRightTextureCoordinate;\n"
        + "varying vec2 v_twoStepsRightTextureCoordinate;\n"
        + "uniform samplerExternalOES u_texture;\n"
        + "void main()\n"
        + "{\n"
        + "    vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
        + "    LOWP vec4 fragmentColor = texture2D(u_texture, v_centerTextureCoordinate)*0.2;\n"
        + "    fragmentColor += texture2D(u_texture, v_oneStepLeftTextureCoordinate)*0.2;\n"
        + "    fragmentColor += texture2D(u_texture, v_oneStepRightTextureCoordinate)*0.2;\n"
        + "    fragmentColor += texture2D(u_texture, v_twoStepsLeftTextureCoordinate)*0.2;\n"
        + "    fragmentColor += texture2D(u_texture, v_twoStepsRightTextureCoordinate)*0.2;\n"
        + "    gl_FragColor = vec4(fragmentColor.rgb*color.a,color.a);\n"
        + "}";

    /**
     * The shader strings are read at construction. setShaderProgram follows super, so this program
     * is the one set when construction ends.
     */
    public UICameraDimensionFilterNode(int frameBufferWidth,int frameBufferHeight,CameraInterface.CamOpenOverCallback cb) {
        super(frameBufferWidth,frameBufferHeight,cb);
        setShaderProgram(UIShaderUtil.getShader(VERTEX_SHADER, FRAGMENT_SHADER));
    }


    /**
     * Only delegates to the base render; unlike the blur node, autofocus is not touched here.
     */
    @Override
    public void onRender(UISpriteBatch batch) {
        super.onRender(batch);
    }

    /**
     * For a 720×1280 node, 20 / 720 ≈ 0.0278 and 40 / 1280 = 0.03125. The near taps then sit
     * (0.042, 0.047) from the center and the far taps (0.097, 0.109), several percent of the
     * frame, which gives a broad smear rather than a pixel-level blur. A zero dimension yields an
     * infinite float step.
     */
    @Override
    protected void setupCustomParam(){
        super.setupCustomParam();
        mShaderProgram.setUniformf("u_texelWidthOffset",20.0f/getWidth());
        mShaderProgram.setUniformf("u_texelHeightOffset",40.0f/getHeight());
    }

}
