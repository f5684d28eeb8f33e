/*
 * Draws a model with its own camera and a caller-set transform matrix instead of the 2D modelview
 * stack. Models are held in worldModel rather than the superclass field, and sizeChanged keeps
 * every scale at 1, so the model is not fitted to the node size. For .lqm files, or a custom model
 * loaded with flipV, the floats of the first mesh are copied once, so setAttributeUVOff can later
 * rewrite UVs relative to that copy.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.LQOBJModelLoader;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * 3D渲染节点.
 *
 */
public class UISprite3DWorld extends UISprite3D {

	
	/**
	 * Kept apart from the superclass model field, so the superclass dispose() never disposes this
	 * one; dispose() here does.
	 */
	Model worldModel;
    /**
     * True only while vertices holds a copy of mesh 0; setAttributeUVOff does nothing otherwise.
     */
    boolean vertexDataLoaded = false;

	/**
	 * Floats per vertex, the vertex byte size divided by 4: a 32-byte vertex gives 8.
	 */
	int vertexStride;
	/**
	 * Unchanged copy of mesh 0 taken at load; UV offsets are always applied to this copy, not to
	 * the current mesh.
	 */
	float[] vertices;
	int vertexCount;
	/**
	 * When true, the depth buffer is cleared just before this model draws.
	 */
	boolean clearDepth = false;

	public UISprite3DWorld(Camera camera, float width, float height, float depth, FileHandle modelFile, Texture texture, boolean flipV) {
		super(width, height, depth);
		load3DModel(modelFile, texture, flipV);
		// The camera is set after loading, and loading never reads it.
		this.camera = camera;
	}

	public UISprite3DWorld(Camera camera, float width, float height, float depth, Model model, Texture texture) {
		super(width, height, depth);
		load3DModel(model, texture);
		this.camera = camera;
	}

	public UISprite3DWorld(
			Camera camera,
			float width, float height, float depth,
			Model model,
			Texture texture, boolean flipV, ShaderProvider provider) {
		super(width, height, depth);
		// Replaces the stage's shared ModelBatch with one built from the given shader provider.
		mModelBatch = new ModelBatch(provider);
		// Here flipV only selects loadOBJModel, which also copies the vertex data, over
		// load3DModel.
		if (flipV)
			loadOBJModel(model, texture);
		else
			load3DModel(model, texture);
		this.camera = camera;
	}

	@Override
	public void dispose() {
		super.dispose();

		// The superclass frees only its own model field, so a model loaded here from a file is
		// disposed too; a passed-in model is left to its caller.
		if (worldModel != null) {
			if (!mCustomModel) {
				worldModel.dispose();
			}
			worldModel = null;
		}
	}

	public Matrix4 getRenderMat() {
		Matrix4 mat4 = new Matrix4();
		mat4.idt();
		// Only the origin translation has an effect, since sizeChanged here fixes all three scales
		// at 1.
		mat4.translate(getOriginX(), getOriginY(), mOriginZ).scale(mModelScaleX,
				mModelScaleY, mModelScaleZ);
		return mat4;
	}

	/**
	 * Returns the matrix object used for drawing, so changes to it affect the next render.
	 */
	public Matrix4 getTransform() {
		return transform;
	}

	public boolean isClearDepth() {
		return clearDepth;
	}

	/**
	 * 加载3D模型, 加载的模型暂时支持.lqm, .obj, .objb, .g3db and .g3dj文件.
	 * 
	 * @param modelFile 模型文件的句柄
	 * @param texture 模型所使用的纹理对象
	 * @param flipV 是否翻转UV
	 */
	public void load3DModel(FileHandle modelFile, Texture texture, boolean flipV) {
		if (worldModel != null && !mCustomModel) {
			worldModel.dispose();
			worldModel = null;
			mModelInstance = null;
		}

		vertexDataLoaded = false;
		String ext = modelFile.extension();

		if (ext.equalsIgnoreCase("lqm")) { // obj model
			worldModel = new ObjLoader().loadModel(modelFile, flipV);
			vertexCount = worldModel.meshes.get(0).getNumVertices();

			// Only mesh 0 is read; its vertex size is in bytes, four per float.
			vertexStride = worldModel.meshes.get(0).getVertexSize() / 4;
			vertices = new float[vertexCount * vertexStride];
			worldModel.meshes.get(0).getVertices(vertices);
			vertexDataLoaded = true;

		} else if (ext.equalsIgnoreCase("obj")) { // obj model
			worldModel = UIStage.getInstance().getObjLoader()
					.loadModel(modelFile, flipV);

		} else if (ext.equalsIgnoreCase("objb")) {
			LQOBJModelLoader loader = new LQOBJModelLoader();
			worldModel = loader.loadModel(modelFile, flipV);
		} else if (ext.equalsIgnoreCase("g3db")) { // binary format
			worldModel = UIStage.getInstance().getG3dbModelLoader()
					.loadModel(modelFile);
		} else if (ext.equalsIgnoreCase("g3dj")) { // json format
			worldModel = UIStage.getInstance().getG3djModelLoader()
					.loadModel(modelFile);
		} else {
			throw new UIRuntimeException("Unsupported 3d model format");
		}

		mCustomModel = false;
		mModelInstance = new ModelInstance(worldModel); // save default
													// transformation
		sizeChanged();

		setTexture(texture);
	}

	/**
	 * 加载自定义3D模型.
	 * 
	 * @param model 自定义模型
	 * @param texture 模型所使用的纹理对象
	 */
	public void load3DModel(Model model, Texture texture) {
		if (this.worldModel != null && !mCustomModel) {
			this.worldModel.dispose();
		}

		this.worldModel = model;
		vertexDataLoaded = false;
		// A passed-in model is marked as custom, so the next load leaves it to the caller.
		mCustomModel = true;
		this.mModelInstance = new ModelInstance(this.worldModel);
		sizeChanged();

		setTexture(texture);
	}

	public void loadOBJModel(Model model, Texture texture) {
		if (this.worldModel != null && !mCustomModel) {
			this.worldModel.dispose();
		}

		this.worldModel = model;
		vertexCount = this.worldModel.meshes.get(0).getNumVertices();

		vertexStride = this.worldModel.meshes.get(0).getVertexSize() / 4;
		vertices = new float[vertexCount * vertexStride];
		this.worldModel.meshes.get(0).getVertices(vertices);
		vertexDataLoaded = true;

		mCustomModel = true;
		this.mModelInstance = new ModelInstance(this.worldModel);
		sizeChanged();

		setTexture(texture);
	}

	/**
	 * 执行绘制方法.
	 * 
	 * @param batch
	 *            渲染节点绘制使用的2D SpriteBatch
	 */
	public void onRender(UISpriteBatch batch) {
		if (mModelInstance != null) {
			// set render matrix
			batch.end();

			// Clearing depth lets this model draw over 3D content drawn earlier in the frame.
			if (clearDepth)
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

			// Placement comes only from the caller's transform plus the node's uniform scale; the
			// node's position and origin are not applied.
			mModelInstance.transform.set(transform);
			mModelInstance.transform.scale(getScale(), getScale(), getScale());

			// 3d绘制
			mModelBatch.begin(camera);

			// Drawn without an environment, even if one was set.
			mModelBatch.render(mModelInstance);

			mModelBatch.end();

			batch.begin();
		}
	}

	public void setAttributeUVOff(float u, float v) {
		if (vertexDataLoaded) {
			float[] verticesTemp;
			verticesTemp = new float[vertexCount * vertexStride];
			// The working copy is rebuilt from the stored vertices on each call, so offsets do not
			// accumulate: calling with (0.1, 0) twice leaves u shifted by 0.1, not 0.2.
			System.arraycopy(vertices, 0, verticesTemp, 0, vertexCount
					* vertexStride);

			// 顶点中第6, 7个分量为UV
			for (int i = 0; i < vertexCount; i++) {
				verticesTemp[vertexStride * i + 6] += u;
				verticesTemp[vertexStride * i + 7] += v;
			}

			// Uploads the shifted copy to mesh 0.
			worldModel.meshes.get(0).setVertices(verticesTemp);
		}
	}

	public void setClearDepth(boolean clearDepth) {
		this.clearDepth = clearDepth;
	}

	public void setTransform(Matrix4 transform) {
		// Stores the caller's matrix itself, not a copy, so later edits by the caller move the
		// model.
		this.transform = transform;
	}

	@Override
	protected void sizeChanged() {
		// Recomputes the origin from anchor times size and marks the transforms dirty, skipping
		// the superclass bounding-box fit.
		super.setOriginX(mAnchorPointX * getWidth());
		super.setOriginY(mAnchorPointY * getHeight());
		mOriginZ = mAnchorPointZ * mDepth;

		mInverseDirty = true;
		mTransformDirty = true;

		mModelScaleX = 1.0f;
		mModelScaleY = 1.0f;
		mModelScaleZ = 1.0f;
	}

	Camera camera;
	private Matrix4 transform = new Matrix4();

}
