/*
 * Draws a model that comes either from a .g3db file or from the caller, using its own camera and a
 * copied transform, with per-node control over face winding, depth test and depth writes. onRender
 * records the GL cull, depth-test and depth-mask state, applies this node's settings, draws, then
 * restores those states before resuming the 2D batch. The model is kept in its own field, and
 * sizeChanged fixes the fit scales at 1.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * 3D渲染节点.
 *
 */
public class UISprite3DWorldG3DB extends UISprite3D {

	/**
	 * Winding treated as front while culling; setFrontFace accepts only GL_CCW or GL_CW.
	 */
	int frontFace = GL20.GL_CCW;
	boolean depthEnable = true;
	/**
	 * When false, depth writes are switched off while this model draws, so the model is still
	 * depth-tested but leaves the buffer unchanged.
	 */
	boolean depthMask = true;
	Matrix4 transform = new Matrix4();
	Camera camera;

	Model worldModel;

	public UISprite3DWorldG3DB(Camera camera, float width, float height,
			float depth, FileHandle modelFile, Texture texture, boolean flipV) {
		super(width, height, depth);
		load3DModel(modelFile, texture, flipV);
		this.camera = camera;
	}

	public UISprite3DWorldG3DB(Camera camera, float width, float height,
			float depth, Model model, Texture texture) {
		super(width, height, depth);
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

	public int getFrontFace() {
		return frontFace;
	}

	public Matrix4 getRenderMat() {
		Matrix4 mat4 = new Matrix4();
		mat4.idt();
		mat4.translate(getOriginX(), getOriginY(), mOriginZ).scale(mModelScaleX,
				mModelScaleY, mModelScaleZ);
		return mat4;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public boolean isDepthEnable() {
		return depthEnable;
	}

	public boolean isDepthMask() {
		return depthMask;
	}

	public void load3DModel(FileHandle modelFile, Texture texture, boolean flipV) {
		if (worldModel != null && !mCustomModel) {
			worldModel.dispose();
			worldModel = null;
			mModelInstance = null;
		}

		String ext = modelFile.extension();

		// Only .g3db is accepted, compared case-insensitively; anything else throws after an owned
		// previous model was disposed.
		if (ext.equalsIgnoreCase("g3db")) { // binary format
			worldModel = UIStage.getInstance().getG3dbModelLoader().loadModel(modelFile);
		} else {
			throw new UIRuntimeException("Unsupported 3d model format");
		}

		mCustomModel = false;
		mModelInstance = new ModelInstance(worldModel);// save default transformation
		sizeChanged();

		setTexture(texture);
	}

	public void load3DModel(Model model, Texture texture) {
		if (this.worldModel != null && !mCustomModel) {
			this.worldModel.dispose();
		}

		this.worldModel = model;
		// A passed-in model is marked as custom, so the next load leaves it to the caller.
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

			// Culling is forced on for the draw and switched off again afterwards only if it was
			// off before.
			boolean cullFaceEnable = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);
			if (!cullFaceEnable)
				Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
			Gdx.gl20.glFrontFace(frontFace);

			boolean depEnable = Gdx.gl20.glIsEnabled(GL20.GL_DEPTH_TEST);
			boolean depChange = false;
			// The depth test is toggled only when it differs from the current GL state, and
			// depChange records this for the restore. Enabling also sets the depth function to
			// LEQUAL.
			if (isDepthEnable() != depEnable) {
				depChange = true;
				if (isDepthEnable()) {
					Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
					Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
				} else
					Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
			}
			boolean depMaskChange = false;
			// Only a false setting touches the mask, which is set back to true after the draw.
			if (!isDepthMask()) {
				depMaskChange = true;
				Gdx.gl20.glDepthMask(false);
			}
			
			mModelInstance.transform.set(transform);
			mModelInstance.transform.scale(getScale(), getScale(), getScale());

			// 3d绘制
			mModelBatch.begin(camera);

			mModelBatch.render(mModelInstance);

			mModelBatch.end();

			// 恢复之前的GL状态
			if (!cullFaceEnable)
				Gdx.gl20.glDisable(GL20.GL_CULL_FACE);

			if (depChange) {
				if (depEnable) {
					Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
					Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
				} else
					Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
			}

			if (depMaskChange) {
				Gdx.gl20.glDepthMask(true);
			}

			// The front face is set to GL_CCW after every draw, whatever it was before.
			Gdx.gl20.glFrontFace(GL20.GL_CCW);
			batch.begin();
		}
	}

	public void setDepthEnable(boolean depthEnable) {
		this.depthEnable = depthEnable;
	}

	public void setDepthMask(boolean depthMask) {
		this.depthMask = depthMask;
	}

	public void setFrontFace(int frontFace) {
		// Other values are ignored and the previous winding stays.
		if (GL20.GL_CCW == frontFace || GL20.GL_CW == frontFace)
			this.frontFace = frontFace;
	}

	public void setTransform(Matrix4 transform) {
		// Copies the values, so later edits to the caller's matrix do not move the model.
		this.transform.set(transform);
	}

	@Override
	protected void sizeChanged() {
		// The origin comes from anchor times size, the transforms are marked dirty, and the scales
		// are fixed at 1.
		super.setOriginX(mAnchorPointX * getWidth());
		super.setOriginY(mAnchorPointY * getHeight());
		mOriginZ = mAnchorPointZ * mDepth;

		mInverseDirty = true;
		mTransformDirty = true;

		mModelScaleX = 1.0f;
		mModelScaleY = 1.0f;
		mModelScaleZ = 1.0f;
	}

}
