/*
 * Captures a node's drawing into an offscreen framebuffer and then draws that image through a grid
 * of tiles that subclasses build and render. beforeRender and afterRender must be called as a pair
 * around drawing the target. beforeRender saves the GL matrix, the sprite batch projection, the
 * target's layout and the clear color, then clears the framebuffer to transparent. afterRender
 * undoes those steps in reverse order, binds the captured texture and calls render. A
 * UISpriteBachelor target gets no framebuffer: its own texture is bound instead, and it is treated
 * as flipped.
 */
package com.milarix.uiengine.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.base.UIObject;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteBachelor;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShaderCache;

import java.nio.FloatBuffer;

public abstract class UIGridBase extends UIObject implements Disposable, UIReference {
	/**
	 * Offscreen target for the node's drawing; null when the target is a UISpriteBachelor, and
	 * every framebuffer step is skipped then.
	 */
	protected FrameBuffer mFrameBuffer;

	protected int mGridNumX;
	protected int mGridNumY;
	protected float mGridStepWidth;
	protected float mGridStepHeight;

	protected boolean mIsTextureFlipped;
	protected boolean mActive;

	/**
	 * Counter that the subclasses' reuse methods decrement while it is positive.
	 */
	protected int mReuseGrid;

	/**
	 * True when this object did not create the framebuffer (passed in, or the sprite case), so
	 * dispose leaves it undisposed.
	 */
	protected boolean mCustomFrameBuffer;
	protected ShaderProgram mShaderProgram;

	/**
	 * The target's layout as captured by updateProjection and written back by restoreProjection.
	 */
	protected float mTargetAnchorPointX;
	protected float mTargetAnchorPointY;
	protected float mTargetPositionX;
	protected float mTargetPositionY;
	protected float mTargetScaleX;
	protected float mTargetScaleY;
	protected float mTargetWidth;
	protected float mTargetHeight;

	protected boolean mTargetIgnoreAnchorPointForPosition;

	/**
	 * Receives the clear color read in beforeRender; only the first four floats are read back in
	 * afterRender.
	 */
	protected FloatBuffer mOldClearColor = BufferUtils.newFloatBuffer(16);

	protected final Matrix4 mOldProjection = new Matrix4();
	protected final Matrix4 mNewProjection = new Matrix4();

	/**
	 * Leaves every field unset; a subclass must call initWithNode itself.
	 */
	protected UIGridBase() {

	}

	protected UIGridBase(UINode target, float width, float height, int gridNumX, int gridNumY, boolean flipTexture) {
		initWithNode(target, width, height, gridNumX, gridNumY, flipTexture);
	}

	protected UIGridBase(UINode target, int gridNumX, int gridNumY) {
		this(target, gridNumX, gridNumY, false);
	}

	protected UIGridBase(UINode target, int gridNumX, int gridNumY, boolean flipTexture) {
		initWithNode(target, gridNumX, gridNumY, flipTexture);
	}

	/**
	 * The framebuffer is stored before initWithNode so that init sees it non-null, marks it custom
	 * and creates none, unless the target is a UISpriteBachelor, which discards it.
	 */
	protected UIGridBase(UINode target, int gridNumX, int gridNumY, boolean flipTexture, FrameBuffer frameBuffer) {
		mFrameBuffer = frameBuffer;
		initWithNode(target, gridNumX, gridNumY, flipTexture);
	}

	/**
	 * Steps run in reverse order of beforeRender: end capture, restore the clear color, pop the
	 * matrix pushed there, then restore the layout and projection.
	 */
	public void afterRender(UINode target) {
		if (mFrameBuffer != null) {
			mFrameBuffer.end();

			Gdx.gl20.glClearColor(mOldClearColor.get(0), mOldClearColor.get(1), mOldClearColor.get(2), mOldClearColor.get(3));

			UIGLMatrix.glPopMatrix();
			
			restoreProjection(target);

			// Binds the captured image so that render samples it as the tile texture.
			mFrameBuffer.getColorBufferTexture().bind();
		} else if (target instanceof UISpriteBachelor) {
			((UISpriteBachelor) target).getTexture().bind();
		}

		render();
	}

	public void beforeRender(UINode target) {
		if (mFrameBuffer != null) {
			UIGLMatrix.glPushMatrix();
			UIGLMatrix.glLoadIdentity();

			updateProjection(target);

			mFrameBuffer.begin();

			// glGetFloatv writes from the buffer's position, so position and limit are reset on
			// every call.
			mOldClearColor.position(0);
			mOldClearColor.limit(16);
			Gdx.gl20.glGetFloatv(GL20.GL_COLOR_CLEAR_VALUE, mOldClearColor);

			// Transparent clear, so areas the node does not draw stay see-through when the tiles
			// are drawn.
			Gdx.gl20.glClearColor(0, 0, 0, 0);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		}
	}

	protected abstract void calculateVertexPoints();

	@Override
	public void dispose() {
		if (mFrameBuffer != null) {
			if (!mCustomFrameBuffer) {
				mFrameBuffer.dispose();
			}

			mFrameBuffer = null;
		}

		mOldClearColor = null;

		mShaderProgram = null;

		super.dispose();
	}

	public void getGridNum(Vector2 gridNum) {
		gridNum.set(mGridNumX, mGridNumY);
	}

	public int getGridNumX() {
		return mGridNumX;
	}

	public int getGridNumY() {
		return mGridNumY;
	}

	public void getGridStep(Vector2 gridStep) {
		gridStep.set(mGridStepWidth, mGridStepHeight);
	}

	public float getGridStepHeight() {
		return mGridStepHeight;
	}

	public float getGridStepWidth() {
		return mGridStepWidth;
	}

	public int getReuseGrid() {
		return mReuseGrid;
	}

	/**
	 * width and height only size the framebuffer, rounded up (99.5 gives 100 pixels); steps and
	 * texture coordinates use the target's own size. Example: a 100x50 target with a 4x2 grid
	 * gives steps of 25x25. Counts should be positive: a zero count yields an infinite or NaN
	 * step.
	 */
	protected boolean initWithNode(UINode target, float width, float height, int gridNumX, int gridNumY, boolean flipTexture) {
		mActive = false;
		mReuseGrid = 0;

		mGridNumX = gridNumX;
		mGridNumY = gridNumY;

		mTargetWidth = target.getWidth();
		mTargetHeight = target.getHeight();

		mIsTextureFlipped = flipTexture;

		mGridStepWidth = mTargetWidth / mGridNumX;
		mGridStepHeight = mTargetHeight / mGridNumY;

		// A sprite node already owns a texture, so the framebuffer is skipped and texture
		// coordinates are flipped.
		if (target instanceof UISpriteBachelor) {
			mFrameBuffer = null;
			mCustomFrameBuffer = true;

			mIsTextureFlipped = true;
		} else {
			if (mFrameBuffer == null) {
				mCustomFrameBuffer = false;

				mFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Math.ceil(width), (int) Math.ceil(height), false);
			} else {
				mCustomFrameBuffer = true;
			}
		}

		mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTexture");

		// Must run after the counts, sizes and flip flag are set, because subclasses build their
		// vertices from them.
		calculateVertexPoints();

		autorelease();

		return true;
	}

	/**
	 * Uses the target's own size as the framebuffer size.
	 */
	protected boolean initWithNode(UINode target, int gridNumX, int gridNumY, boolean flipTexture) {
		Vector2 size = new Vector2();
		target.getSize(size);
		
		return initWithNode(target, size.x, size.y, gridNumX, gridNumY, flipTexture);
	}

	public boolean isActive() {
		return mActive;
	}

	public boolean isTextureFlipped() {
		return mIsTextureFlipped;
	}

	public abstract void render();

	/**
	 * Writes back the layout saved by updateProjection, recomputes the transform and restores the
	 * batch projection. If the target's 3D transform is dirty, it is multiplied into the current
	 * GL matrix, pivoting about the target's origin.
	 */
	public void restoreProjection(UINode target) {
		target.ignoreAnchorPointForPosition(mTargetIgnoreAnchorPointForPosition);
		target.setAnchorPoint(mTargetAnchorPointX, mTargetAnchorPointY);
		target.setPosition(mTargetPositionX, mTargetPositionY);
		target.setScale(mTargetScaleX, mTargetScaleY);

		target.transform();

		UIStage.getInstance().getUISpriteBatch().setProjectionMatrix(mOldProjection);

		if (target.isTransformVisual3DDirty()) {
			float originX = target.getOriginX();
			float originY = target.getOriginY();
			float originZ = target.getOriginZ();

			// The translate pair is skipped when the origin is all zero, since it would have no
			// effect.
			boolean hasOrigin = (originX != 0) || (originY != 0) || (originZ != 0);

			Matrix4 matrix = target.getTransformVisual3D();

			if (hasOrigin) {
				UIGLMatrix.glTranslate(originX, originY, originZ);
			}

			UIGLMatrix.glMultMatrix(matrix);

			if (hasOrigin) {
				UIGLMatrix.glTranslate(-originX, -originY, -originZ);
			}
		}
	}

	public abstract void reuse();

	public void setActive(boolean active) {
		mActive = active;
	}

	/**
	 * Only stores the counts; steps and vertices are not recomputed here.
	 */
	public void setGridNum(int gridNumX, int gridNumY) {
		mGridNumX = gridNumX;
		mGridNumY = gridNumY;
	}

	public void setGridNumX(int gridNumX) {
		mGridNumX = gridNumX;
	}

	public void setGridNumY(int gridNumY) {
		mGridNumY = gridNumY;
	}

	public void setGridStep(float gridStepWidth, float gridStepHeight) {
		mGridStepWidth = gridStepWidth;
		mGridStepHeight = gridStepHeight;
	}

	public void setGridStepHeight(float gridStepHeight) {
		mGridStepHeight = gridStepHeight;
	}

	public void setGridStepWidth(float gridStepWidth) {
		mGridStepWidth = gridStepWidth;
	}

	public void setReuseGrid(int reuseGrid) {
		mReuseGrid = reuseGrid;
	}

	/**
	 * Vertices are rebuilt only when the flag actually changes.
	 */
	public void setTextureFlipped(boolean textureFlipped) {
		if (mIsTextureFlipped != textureFlipped) {
			mIsTextureFlipped = textureFlipped;

			calculateVertexPoints();
		}
	}

	/**
	 * Saves the batch projection and sets an orthographic one covering 0..width by 0..height. It
	 * then centers the target at unit scale, so that it fills the framebuffer from the origin.
	 * Example: a 100x50 target is placed at (50,25) with anchor 0.5.
	 */
	protected void updateProjection(UINode target) {
		UISpriteBatch spriteBatch = UIStage.getInstance().getUISpriteBatch();

		mOldProjection.set(spriteBatch.getProjectionMatrix());
		mNewProjection.setToOrtho2D(0, 0, mTargetWidth, mTargetHeight);
		spriteBatch.setProjectionMatrix(mNewProjection);

		mTargetIgnoreAnchorPointForPosition = target.isIgnoreAnchorPointForPosition();
		mTargetAnchorPointX = target.getAnchorPointX();
		mTargetAnchorPointY = target.getAnchorPointY();
		mTargetPositionX = target.getX();
		mTargetPositionY = target.getY();
		mTargetScaleX = target.getScaleX();
		mTargetScaleY = target.getScaleY();

		target.ignoreAnchorPointForPosition(false);
		target.setAnchorPoint(0.5f, 0.5f);
		target.setPosition(mTargetWidth / 2.0f, mTargetHeight / 2.0f);
		target.setScale(1.0f);
	}

}
