/*
 * Draws its children into an offscreen frame buffer and then draws that buffer's color texture
 * through a mesh whose vertices come from a ripple simulation. beforeRender flushes the stage
 * batch, advances the simulation, pushes identity projection and modelview matrices, binds the
 * frame buffer and clears it, so drawing that happens before afterRender lands in the buffer.
 * afterRender ends the batch, unbinds the buffer, pops both matrices, copies the model's current
 * vertices into the mesh and draws it with the configured blend functions. Touch down and drag
 * start ripples at the local touch point. With no children, both render hooks and both
 * ripple-starting touch handlers return early.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.shaders.UIShaderCache;
import com.milarix.uiengine.visualfx.UIRippleModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 水波纹效果绘制,将子节点绘制到{@link FrameBuffer}中作为输入源,再通过涟漪网格进行绘制
 */
public class UIRippleRender extends UIView implements UIBlendProtocol, UITouchListener {

    /**
     * Scratch matrix shared by all instances and overwritten on each afterRender call, so its
     * value only holds within one call.
     */
    private static final Matrix4 tmpMatrix = new Matrix4();

    /**
     * OpenGL ES2.0中的源Blend参数。
     */
    private int blendSrcFunction = GL20.GL_ONE;
    /**
     * OpenGL ES2.0中的目标Blend参数。
     */
    private int blendDstFunction = GL20.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * 涟漪半径
     */
    private float rippleRadius = 32.0f;

    /**
     * 涟漪强度
     */
    private float rippleStrength = 1.0f / 2048.0f;

    /**
     * 每次渲染前运行的模拟步骤数
     */
    private int simulationSteps = 1;

    /**
     * 涟漪衰减力
     */
    private float rippleFalloff = 1.0f / 32.0f;

    /**
     * 水波效果缩放
     */
    private float rippleScale = 1.0f;

    /**
     * 对应的涟漪模型
     */
    private UIRippleModel rippleModel;

    /**
     * 存储网格信息
     */
    private Mesh mesh;

    /**
     * 使用{@link FrameBuffer}存储输入源的信息
     */
    private FrameBuffer frameBuffer;

    public UIRippleRender() {
        // Width and height are read once here, so the model and frame buffer keep the size the
        // view has at construction.
        int w = (int) this.getWidth();
        int h = (int) this.getHeight();

        this.simulationSteps = 1;
        // Finer grid spacing for wide views: a width of 1080 gives 8, a width of 480 gives 4.
        int gridSize = w >= 720 ? 8 : 4;
        this.rippleModel = new UIRippleModel(w, h, gridSize, 5, 1.0f, 0.0f, -1.0f, 1.0f);

        // The vertex count is divided by 5 because each vertex in this layout holds five floats,
        // three for position and two for texture coordinates.
        this.mesh = new Mesh(Mesh.VertexDataType.VertexBufferObject, false, this.rippleModel.getVerticesCount() / 5, this.rippleModel.getIndicesCount(), new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        UIRippleModel ripple = this.rippleModel;
        Mesh mesh = this.mesh;

        // Indices are stored as bytes in the model but as shorts in the mesh, so the destination
        // limit is half the byte capacity: 1200 bytes become 600 indices.
        ByteBuffer src = ripple.getIndicesBuffer();
        ShortBuffer dst = mesh.getIndicesBuffer();
        ((Buffer) src).position(0);
        ((Buffer) src).limit(src.capacity());
        ((Buffer) dst).position(0);
        ((Buffer) dst).limit(src.capacity() / 2);
        // Positions and limits are reset first so the whole index buffer is copied from its start.
        BufferUtils.copy(src, dst, src.capacity());

        // The input buffer matches the view size and has no depth attachment.
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);

        this.mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTexture");

        // The view listens to its own touches so touch down and drag feed the ripple model.
        this.enableTouch();
        this.setOnTouchListener(this);
    }

    /**
     * 创建一个UIRippleRender对象，具体参数如下：
     * @param gridSize 对Mesh进行划分的基本点个数。
     * @param edgeLoop 边缘点进行递增步长的最大值。
     * @param simulationSteps 每次渲染前运行的模拟步骤数。
     * @param dampFactor 水波速度衰减率。
     * @param elasticityFactor 弹性系数。
     * @param maxWaveHeightMultiplier 最大波峰变换的系数。
     * @param tentionFactor 张力系数。
     */
    public UIRippleRender(int gridSize, int edgeLoop, int simulationSteps, float dampFactor, float elasticityFactor, float maxWaveHeightMultiplier, float tentionFactor) {
        int w = (int)this.getWidth();
        int h = (int)this.getHeight();

        // Same setup as the default constructor but with caller-chosen model parameters; the
        // default uses edge loop 5, damp 1.0, elasticity 0.0, max wave multiplier -1.0 and tension
        // 1.0.
        this.simulationSteps = simulationSteps;
        this.rippleModel = new UIRippleModel(w, h, gridSize, edgeLoop, dampFactor, elasticityFactor, maxWaveHeightMultiplier, tentionFactor);

        this.mesh = new Mesh(Mesh.VertexDataType.VertexBufferObject, false, this.rippleModel.getVerticesCount() / 5, this.rippleModel.getIndicesCount(), new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
        UIRippleModel ripple = this.rippleModel;
        Mesh mesh = this.mesh;

        ByteBuffer src = ripple.getIndicesBuffer();
        ShortBuffer dst = mesh.getIndicesBuffer();
        ((Buffer) src).position(0);
        ((Buffer) src).limit(src.capacity());
        ((Buffer) dst).position(0);
        ((Buffer) dst).limit(src.capacity() / 2);
        BufferUtils.copy(src, dst, src.capacity());

        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);

        this.mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTexture");

        this.enableTouch();
        this.setOnTouchListener(this);

    }

    /**
     * 对涟漪效果数据进行更新操作
     *
     * @param steps 更新的步数，小于1时按1处理
     * @return 每一步模拟的结果均为true时返回true
     */
    private boolean runSimulations(int steps) {

        // A step count of 0 or -3 runs one step, so the model advances at least once per frame.
        if (steps < 1) {
            steps = 1;
        }

        boolean stable = true;
        for (int i = 0; i < steps; ++i) {

            long bt = System.currentTimeMillis();
            // Results are combined with AND: steps returning true, false, true give false.
            stable &= this.rippleModel.runSimulation();
            Gdx.app.log("runRipple", "runSimulation cost " + (System.currentTimeMillis() - bt));
        }

        return stable;
    }

    @Override
    public void afterRender() {

        // Must match the early return in beforeRender; with no children nothing was bound or
        // pushed, so nothing may be ended or popped.
        if (this.getChildrenCount() == 0) {
            return;
        }

        UIStage stage = UIStage.getInstance();
        UISpriteBatch batch = stage.getUISpriteBatch();
        // Ending the batch while the buffer is still bound draws the children's queued quads into
        // the buffer rather than to the screen.
        batch.end();

        this.frameBuffer.end();

        // Pops restore the projection and modelview matrices pushed in beforeRender.
        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_PROJECTION);
        UIGLMatrix.glPopMatrix();

        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_MODELVIEW);
        UIGLMatrix.glPopMatrix();

        // 绘制处理效果
        Matrix4 m1 = stage.getCamera().combined;
        Matrix4 m2 = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
        // Camera combined times the current modelview places the mesh the same way the batch
        // places the view's content.
        tmpMatrix.set(m1).mul(m2);

        this.mShaderProgram.begin();
        this.mShaderProgram.setUniformMatrix("u_projTrans", tmpMatrix);
        this.mShaderProgram.setUniformi("u_texture", 0);

        // Binds to the active unit, which u_texture was set to read as unit 0.
        this.frameBuffer.getColorBufferTexture().bind();

        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(this.blendSrcFunction, this.blendDstFunction);

        // Vertices are recopied each frame because the simulation moves them; the count is in
        // source bytes.
        ByteBuffer src = this.rippleModel.getVerticesBuffer();
        FloatBuffer dst = this.mesh.getVerticesBuffer();
        BufferUtils.copy(src, dst, src.capacity());

        this.mesh.render(this.mShaderProgram, GL20.GL_TRIANGLE_STRIP);

        Gdx.gl20.glDisable(GL20.GL_BLEND);
        this.mShaderProgram.end();

        // The batch is restarted because the caller expects it to be running after this hook.
        batch.begin();
    }

    @Override
    public void beforeRender() {

        if (this.getChildrenCount() == 0) {
            return;
        }

        UIStage stage = UIStage.getInstance();
        UISpriteBatch batch = stage.getUISpriteBatch();
        // Flushing first keeps quads queued before this view on the screen instead of in the frame
        // buffer.
        batch.flush();

        // update
        if (this.runSimulations(this.simulationSteps)) {
            stage.requestRendering();
        }

        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_PROJECTION);
        UIGLMatrix.glPushMatrix();
        // Identity matrices are loaded after pushing, so drawing into the buffer does not use the
        // outer transforms; afterRender pops them.
        UIGLMatrix.glLoadIdentity();

        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_MODELVIEW);
        UIGLMatrix.glPushMatrix();
        UIGLMatrix.glLoadIdentity();

        this.frameBuffer.begin();

        // Clears with whatever clear color GL currently holds, so the previous frame's content
        // does not remain in the input.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

    }

    @Override
    public void dispose() {

        super.dispose();

        // Fields are nulled after disposal so a second dispose skips them.
        if (this.mesh != null) {
            this.mesh.dispose();
            this.mesh = null;
        }

        if (this.frameBuffer != null) {
            this.frameBuffer.dispose();
            this.frameBuffer = null;
        }

        if (this.rippleModel != null) {
            this.rippleModel.dispose();
            this.rippleModel = null;
        }
    }

    @Override
    public int getBlendDstFunction() {
        return blendDstFunction;
    }

    @Override
    public int getBlendSrcFunction() {
        return this.blendSrcFunction;
    }

    @Override
    public void onTouchCancelled(UIView view, UIInputEvent event) {

    }

    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event) {

        if (this.getChildrenCount() == 0) {
            // Returns true whether or not a ripple is started.
            return true;
        }

        this.rippleModel.initiateRippleAtLocation(event.getLocalX(), event.getLocalY(), this.rippleRadius, this.rippleStrength, this.rippleFalloff, this.rippleScale);

        return true;
    }

    @Override
    public void onTouchDragged(UIView view, UIInputEvent event) {

        if (this.getChildrenCount() == 0) {
            return;
        }

        this.rippleModel.initiateRippleAtLocation(event.getLocalX(), event.getLocalY(), this.rippleRadius, this.rippleStrength, this.rippleFalloff, this.rippleScale);
    }

    @Override
    public void onTouchUp(UIView view, UIInputEvent event) {

    }

    @Override
    public void setBlendDstFunction(int blendDstFunction) {
        this.blendDstFunction = blendDstFunction;
    }

    @Override
    public void setBlendFunction(int blendSrcFunction, int blendDstFunction) {
        this.blendSrcFunction = blendSrcFunction;
        this.blendDstFunction = blendDstFunction;
    }

    @Override
    public void setBlendSrcFunction(int blendSrcFunction) {
        this.blendSrcFunction = blendSrcFunction;
    }
}
