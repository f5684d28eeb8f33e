/*
 * Renders the camera preview through a nine-tap blur. The vertex shader places the center
 * coordinate plus two samples each way along both diagonals, and the fragment shader sums them
 * with weights 0.12 and 0.11. The constructor replaces the preview program with this shader pair,
 * and setupCustomParam supplies the step size derived from the node size. Both initCamera and
 * every onRender call cancel autofocus on the shared CameraInterface instance.
 */
package com.milarix.uiengine.backends.android.Camera.filter;

import com.milarix.uiengine.backends.android.Camera.CameraInterface;
import com.milarix.uiengine.backends.android.Camera.UICameraPreviewNode;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 模糊滤镜
 */
public class UICameraBlurFilterNode extends UICameraPreviewNode {

    /**
     * The offsets are 1.5 and 3.5 steps along (w, h) and along (w, -h), so the taps form an X
     * through the pixel rather than a horizontal or vertical line. The nine coordinates are
     * computed per vertex and interpolated, so the fragment stage only samples.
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
        + "varying vec2 v_threeStepLeftTextureCoordinate; \n"
        + "varying vec2 v_fourStepsLeftTextureCoordinate; \n"
        + "varying vec2 v_threeStepRightTextureCoordinate; \n"
        + "varying vec2 v_fourStepsRightTextureCoordinate; \n"
        + "\n"
        + "void main()\n"
        + "{\n"
        + "    v_color = a_color;\n"
        + "    vec2 texCoordsAttr = a_texCoord0;\n"
        + "    vec4 texCoords = u_UVMatrix*vec4(texCoordsAttr,0,1);\n"
        + "    v_texCoords = texCoords.xy;\n"
        + "    gl_Position =  u_projTrans * a_position;\n"
        + "    v_centerTextureCoordinate = v_texCoords; \n"
        + "    vec2 firstOffset = vec2(1.5 * u_texelWidthOffset, 1.5 * u_texelHeightOffset);\n"
        + "    vec2 secondOffset = vec2(3.5 * u_texelWidthOffset, 3.5 * u_texelHeightOffset);\n"
        + "    vec2 thirdOffset = vec2(1.5 * u_texelWidthOffset, -1.5 * u_texelHeightOffset);\n"
        + "    vec2 fourthOffset = vec2(3.5 * u_texelWidthOffset, -3.5 * u_texelHeightOffset);\n"
        + "    v_centerTextureCoordinate = v_texCoords;\n"
        + "    v_oneStepLeftTextureCoordinate = v_texCoords - firstOffset;\n"
        + "    v_twoStepsLeftTextureCoordinate = v_texCoords - secondOffset;\n"
        + "    v_oneStepRightTextureCoordinate = v_texCoords + firstOffset;\n"
        + "    v_twoStepsRightTextureCoordinate = v_texCoords + secondOffset;\n"
        + "    v_threeStepLeftTextureCoordinate = v_texCoords - thirdOffset; \n"
        + "    v_fourStepsLeftTextureCoordinate = v_texCoords - fourthOffset; \n"
        + "    v_threeStepRightTextureCoordinate = v_texCoords + thirdOffset; \n"
        + "    v_fourStepsRightTextureCoordinate = v_texCoords + fourthOffset; \n"
        + "}\n";

    /**
     * The nine weights total 0.12 + 8 × 0.11 = 1.0, so a flat region keeps its brightness. The
     * v_texCoords sample, tinted by v_color, is used only for its alpha, which scales the blurred
     * rgb; the tint's own rgb never reaches the output.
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
        + "varying vec2 v_centerTextureCoordinate; \n"
        + "varying vec2 v_oneStepLeftTextureCoordinate; \n"
        + "varying vec2 v_twoStepsLeftTextureCoordinate; \n"
        + "varying vec2 v_oneStepRightTextureCoordinate; \n"
        + "varying vec2 v_twoStepsRightTextureCoordinate; \n"
        + "varying vec2 v_threeStepLeftTextureCoordinate; \n"
        + "varying vec2 v_fourStepsLeftTextureCoordinate; \n"
        + "varying vec2 v_threeStepRightTextureCoordinate; \n"
        + "varying vec2 v_fourStepsRightTextureCoordinate; \n"
        + "uniform samplerExternalOES u_texture;\n"
        + "void main()\n"
        + "{\n"
        + "    vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
        + "    LOWP vec4 fragmentColor = texture2D(u_texture, v_centerTextureCoordinate)*0.12;\n"
        + "    fragmentColor += texture2D(u_texture, v_oneStepLeftTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_oneStepRightTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_twoStepsLeftTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_twoStepsRightTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_threeStepLeftTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_threeStepRightTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_fourStepsLeftTextureCoordinate)*0.11;\n"
        + "    fragmentColor += texture2D(u_texture, v_fourStepsRightTextureCoordinate)*0.11;\n"
        + "    gl_FragColor = vec4(fragmentColor.rgb*color.a,color.a);\n"
        + "}";

    /**
     * The static shader strings are read here, so reassigning these public fields only affects
     * nodes built afterwards. setShaderProgram runs after super, so this program is the one in
     * place when construction ends.
     */
    public UICameraBlurFilterNode(int frameBufferWidth,int frameBufferHeight,CameraInterface.CamOpenOverCallback cb) {
        super(frameBufferWidth,frameBufferHeight,cb);
        setShaderProgram(UIShaderUtil.getShader(VERTEX_SHADER, FRAGMENT_SHADER));
    }

    @Override
    public void focusOnTouch(float x,float y,int pointerId) {//此滤镜不需要点击聚焦, 因此不执行

    }

    /**
     * Cancels autofocus on the CameraInterface singleton; the camera argument is not used.
     */
    @Override
    public void initCamera(CameraInterface camera) {
        CameraInterface.getInstance().doCancelAutoFoucs();
    }


    /**
     * Autofocus is cancelled again before each frame is drawn, so any autofocus started since the
     * last frame is stopped while this filter renders.
     */
    @Override
    public void onRender(UISpriteBatch batch) {
        CameraInterface.getInstance().doCancelAutoFoucs();
        super.onRender(batch);
    }

    /**
     * The base uniforms are set first, then the two step sizes are added to the same program. For
     * example, a node 1000 wide gives u_texelWidthOffset = 1.3 / 1000 = 0.0013, so the near taps
     * lie 0.00195 and the far taps 0.00455 away horizontally in texture coordinates. A zero width
     * gives an infinite float step, not an exception.
     */
    @Override
    protected void setupCustomParam(){
        super.setupCustomParam();
        mShaderProgram.setUniformf("u_texelWidthOffset",1.3f/getWidth());
        mShaderProgram.setUniformf("u_texelHeightOffset",1.3f/getHeight());
    }
}
