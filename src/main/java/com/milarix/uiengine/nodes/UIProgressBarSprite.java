package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.shaders.UIProgressBarShader;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.nio.ByteBuffer;

/**
 * Sprite drawn through a UIProgressBarShader. The fill amount reaches the shader as the
 * u_percentage uniform on every render.
 */
public class UIProgressBarSprite extends UISprite {
	/**
	 * the percentage of the ProgressBar
	 */
	protected float mPercentage = 0.5f;

	/**
	 * Constructor
	 */
	public UIProgressBarSprite() {
		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		// This constructor assigns no texture, so onRender draws nothing until one is set.
		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressBarShader());
	}

	/**
	 * Constructor
	 * @param fileHandle file handle
	 */
	public UIProgressBarSprite(FileHandle fileHandle) {
		this(new UITexture(fileHandle));
	}

	/**
	 * Constructor method
	 * @param texture object of the Texture
	 */
	public UIProgressBarSprite(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressBarShader());
	}

	/**
	 * Constructor method
	 * @param texture object of the Texture
	 * @param width the Sprite width
	 * @param height the Sprite height
	 */
	public UIProgressBarSprite(Texture texture, int width, int height) {
		this(texture, 0, 0, width, height);
	}

	/**
	 * Constructor
	 * @param texture object of the Texture
	 * @param x x coordinate of the Texture
	 * @param y y coordinate of the Texture
	 * @param width the Sprite width
	 * @param height the Sprite height
	 */
	public UIProgressBarSprite(Texture texture, int x, int y, int width, int height) {
		initWithTextureRect(texture, x, y, width, height);
	}

	/**
	 * Constructor
	 * @param texture object of the Texture
	 * @param rotated whether the texture is rotated or not
	 */
	public UIProgressBarSprite(Texture texture, boolean rotated) {
		mRectRotated = rotated;

		initWithTextureRect(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/**
	 * Constructor
	 * @param textureRegion object of the TextureRegion
	 */
	public UIProgressBarSprite(TextureRegion textureRegion) {
		if (textureRegion == null) {
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		// A rotated atlas region is packed sideways, so its rotated packed width and height give
		// the sprite size.
		if (textureRegion instanceof AtlasRegion && ((AtlasRegion)textureRegion).rotate) {
			this.setSize(((AtlasRegion)textureRegion).getRotatedPackedWidth(), ((AtlasRegion)textureRegion).getRotatedPackedHeight());
		} else {
			this.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
		}

		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		this.setTextureRegion(textureRegion);

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressBarShader());
	}

	/**
	 * Constructor method
	 * @param textureRegion object of the TextureRegion
	 * @param x x coordinate of the TextureRegion
	 * @param y y coordinate of the TextureRegion
	 * @param width the region width
	 * @param height the region height
	 */
	public UIProgressBarSprite(TextureRegion textureRegion, int x, int y, int width, int height) {
		if (textureRegion == null) {
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		if (textureRegion instanceof AtlasRegion && ((AtlasRegion)textureRegion).rotate) {
			// For a rotated atlas region, width and height swap places. Math.abs keeps the size
			// positive when a negative extent is passed.
			this.setSize(Math.abs(height), Math.abs(width));
		} else {
			this.setSize(Math.abs(width), Math.abs(height));
		}

		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		this.setTextureRegion(textureRegion, x, y, width, height);

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressBarShader());
	}

	/**
	 * Constructor
	 * @param fullPath key of the texture in the texture cache
	 */
	public UIProgressBarSprite(String fullPath) {
		this(UITextureCache.getInstance().textureForKey(fullPath));
	}

	/**
	 * Initializes the sprite with a rectangle of the texture
	 * @param texture the Texture
	 * @param x x coordinate of the Texture
	 * @param y y coordinate of the Texture
	 * @param width the Texture width
	 * @param height the Texture height
	 */
	private void initWithTextureRect(Texture texture, int x, int y, int width, int height) {
		if (texture == null) {
			throw new UIRuntimeException("Texture cannot be null.");
		}

		this.setSize(Math.abs(width), Math.abs(height));

		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		this.setTexture(texture);
		this.setTextureCoords(x, y, width, height);

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressBarShader());
	}

	/**
	 * get the percentage of the ProgressBar
	 * @return the percentage of the ProgressBar
	 */
	public float getPercentage() {
		return mPercentage;
	}

	/**
	 * The method that is rendered in every frame
	 * @param batch object of the UISpriteBatch
	 */
	@Override
	public void onRender(UISpriteBatch batch) {
		// Without a texture nothing is drawn, and no GL or batch state is changed.
		if (mTexture == null)
			return;

		boolean isDepthTest = false;
		ByteBuffer depthMask = null;
		if (this.isEnableDepthTest()) {
			// save the depth test state
			isDepthTest = Gdx.gl20.glIsEnabled(GL20.GL_DEPTH_TEST);
			// enable the depth test
			Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
			// set the depth comparison function
			Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
			// glGetBooleanv writes into a direct buffer. Its first byte keeps the depth write mask
			// from before this draw so it can be restored afterwards.
			depthMask = ByteBuffer.allocateDirect(16);
			depthMask.position(0);
			Gdx.gl.glGetBooleanv(GL20.GL_DEPTH_WRITEMASK, depthMask);
			// set the writing in depth buffer
			Gdx.gl20.glDepthMask(true);
		}

		if (mShaderProgram != null) {
			batch.setShader(mShaderProgram);

			this.setupCustomMatrices();
		}

		// The batch blend functions are captured so they can be restored after this draw. Later
		// sprites on the same batch keep their own blending.
		int origSrcBlend = batch.getBlendSrcFunc();
		int origDstBlend = batch.getBlendDstFunc();

		boolean blendChanged = mBlendSrcFunc != origSrcBlend || mBlendDstFunc != origDstBlend;
		if (blendChanged) {
			batch.setBlendFunction(mBlendSrcFunc, mBlendDstFunc);
		}

		batch.draw(mTexture, mVertices, 0, 24, UIGLMatrix.glGetModelViewMatrix());

		if (blendChanged) {
			batch.setBlendFunction(origSrcBlend, origDstBlend);
		}

		if (this.isEnableDepthTest()) {
			// Flush before restoring depth state, so the queued vertices are drawn while depth
			// testing and depth writes are still on.
			batch.flush();

			// Depth testing is turned off again only if it was off on entry. A state the caller
			// had enabled is left as is.
			if (!isDepthTest) {
				Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
			}
			// reset the writing in depth buffer
			if (depthMask != null && depthMask.get(0) == 0) {
				// Depth writes were off on entry, so they are switched off again.
				Gdx.gl.glDepthMask(false);
			}
		}

		if (mShaderProgram != null) {
			// disable shader
			batch.setShader(null);
		}
	}

	/**
	 * set the Percentage of the ProgressBar
	 * @param percentage the Percentage of the ProgressBar to set
	 */
	public void setPercentage(float percentage) {
		// The value is clamped to 0..1, so callers pass a fraction rather than a percent. For
		// example, 0.75 fills three quarters, while 75 becomes 1 and -0.2 becomes 0.
		if (percentage > 1) {
			percentage = 1;
		} else if (percentage < 0) {
			percentage = 0;
		}
		mPercentage = percentage;
	}

	@Override
	protected void setupCustomMatrices() {
		// This runs from onRender only after mShaderProgram is bound to the batch, so the uniform
		// is set on the active program.
		mShaderProgram.setUniformf("u_percentage", mPercentage);
	}
}
