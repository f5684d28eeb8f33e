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
import com.milarix.uiengine.shaders.UIProgressRadialShader;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.nio.ByteBuffer;

/**
 * Sprite drawn through a UIProgressRadialShader. The fill amount reaches the shader as the u_angle
 * uniform, in degrees, on every render.
 */
public class UIProgressRadialSprite extends UISprite {
	/**
	 * The percentage of the ProgressRadial
	 */
	protected float mPercentage = 0.5f;

	/**
	 * Constructor
	 */
	public UIProgressRadialSprite() {
		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		// No texture is assigned here, so onRender returns early until one is set.
		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressRadialShader());
	}

	/**
	 * Constructor
	 * @param fileHandle file handle of the Sprite
	 */
	public UIProgressRadialSprite(FileHandle fileHandle) {
		this(new UITexture(fileHandle));
	}

	/**
	 * Constructor
	 * @param texture object of the Texture
	 */
	public UIProgressRadialSprite(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressRadialShader());
	}

	/**
	 * Constructor
	 * @param texture Texture of the Sprite
	 * @param width Sprite width
	 * @param height Sprite height
	 */
	public UIProgressRadialSprite(Texture texture, int width, int height) {
		this(texture, 0, 0, width, height);
	}

	/**
	 * Constructor
	 * @param texture Texture of the Sprite
	 * @param x x coordinate of the Texture
	 * @param y y coordinate of the Texture
	 * @param width Sprite width
	 * @param height Sprite height
	 */
	public UIProgressRadialSprite(Texture texture, int x, int y, int width, int height) {
		initWithTextureRect(texture, x, y, width, height);
	}

	/**
	 * Constructor
	 * @param texture Texture of the Sprite
	 * @param rotated Whether the texture is rotated or not
	 */
	public UIProgressRadialSprite(Texture texture, boolean rotated) {
		mRectRotated = rotated;

		initWithTextureRect(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	/**
	 * Constructor
	 * @param textureRegion TextureRegion of the ProgressRadial
	 */
	public UIProgressRadialSprite(TextureRegion textureRegion) {
		if (textureRegion == null) {
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		// A rotated atlas region is stored sideways, so the rotated packed width and height are
		// used as the sprite size.
		if (textureRegion instanceof AtlasRegion && ((AtlasRegion)textureRegion).rotate) {
			this.setSize(((AtlasRegion)textureRegion).getRotatedPackedWidth(), ((AtlasRegion)textureRegion).getRotatedPackedHeight());
		} else {
			this.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
		}

		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		this.setTextureRegion(textureRegion);

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressRadialShader());
	}

	/**
	 * Constructor
	 * @param textureRegion TextureRegion of the ProgressRadial
	 * @param x x coordinate of the TextureRegion
	 * @param y y coordinate of the TextureRegion
	 * @param width ProgressRadial width
	 * @param height ProgressRadial height
	 */
	public UIProgressRadialSprite(TextureRegion textureRegion, int x, int y, int width, int height) {
		if (textureRegion == null) {
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		if (textureRegion instanceof AtlasRegion && ((AtlasRegion)textureRegion).rotate) {
			// For a rotated atlas region the given width and height are swapped. Math.abs turns a
			// negative extent into a positive size.
			this.setSize(Math.abs(height), Math.abs(width));
		} else {
			this.setSize(Math.abs(width), Math.abs(height));
		}

		this.setAnchorPoint(0.5f, 0.5f);
		this.setColor(Color.WHITE);

		this.setTextureRegion(textureRegion, x, y, width, height);

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressRadialShader());
	}

	/**
	 * Constructor
	 * @param fullPath key of the texture in the texture cache
	 */
	public UIProgressRadialSprite(String fullPath) {
		this(UITextureCache.getInstance().textureForKey(fullPath));
	}

	/**
	 * Initializes the sprite with a rectangle of the texture
	 * @param texture The texture for the ProgressRadial
	 * @param x x coordinate of the texture
	 * @param y y coordinate of the texture
	 * @param width The width of the ProgressRadial
	 * @param height The height of the ProgressRadial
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

		mShaderProgram = UIShaderUtil.getShaderProgram(new UIProgressRadialShader());
	}

	/**
	 * get the percentage of the ProgressRadial
	 * @return the percentage of the ProgressRadial
	 */
	public float getPercentage() {
		return mPercentage;
	}

	/**
	 * The method that is rendered in every frame
	 * @param batch object of the UISpriteBatch
	 * @see UIProgressRadialShader
	 */
	@Override
	public void onRender(UISpriteBatch batch) {
		// Without a texture nothing is drawn, and the depth, blend and shader state of the batch
		// stay untouched.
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
			// glGetBooleanv needs a direct buffer. Byte 0 holds the depth write mask that was
			// active before this draw and is checked again after flushing.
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

		// The current blend functions are saved, and they are only switched if this sprite uses
		// different ones. They are put back right after the draw call.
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
			// The batch must flush first so this sprite is actually drawn under the depth settings
			// above, before they are restored.
			batch.flush();

			// Depth testing is disabled only when it was off before onRender, so an enabling
			// caller is not affected.
			if (!isDepthTest) {
				Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
			}
			// reset the writing in depth buffer
			if (depthMask != null && depthMask.get(0) == 0) {
				// Depth writes were off on entry, so they are turned off again.
				Gdx.gl.glDepthMask(false);
			}
		}

		if (mShaderProgram != null) {
			// disable shader
			batch.setShader(null);
		}
	}

	/**
	 * set percentage of the ProgressRadial
	 * @param percentage the percentage of the ProgressRadial to set
	 */
	public void setPercentage(float percentage) {
		// The value is clamped to 0..1 so u_angle stays within 0..360. For example, 1.5 becomes 1
		// and -0.2 becomes 0, and neither is rejected.
		if (percentage > 1) {
			percentage = 1;
		} else if (percentage < 0) {
			percentage = 0;
		}
		mPercentage = percentage;
	}

	@Override
	protected void setupCustomMatrices() {
		// Converts the 0..1 fraction kept by setPercentage into degrees: 0.25 gives 90 and 1 gives
		// a full 360. This runs only after mShaderProgram is bound in onRender.
		mShaderProgram.setUniformf("u_angle", mPercentage * 360);
	}
}
