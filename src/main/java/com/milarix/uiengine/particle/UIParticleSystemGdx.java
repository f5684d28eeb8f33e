/*
 * Shows a libGDX ParticleEffect as a UI node. Each constructor loads the effect and builds its own
 * 256-sprite SpriteBatch with the cached position-texture-color shader. onRender pauses the shared
 * UI batch and draws through that batch, using the stage camera and the current modelview matrix.
 * The draw call also advances the effect by the frame delta, and the node keeps asking for frames
 * until the effect is complete. dispose releases both the batch and the effect and clears the
 * fields.
 */
package com.milarix.uiengine.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShaderCache;

public class UIParticleSystemGdx extends UINode {
	private ParticleEffect particleEffect = new ParticleEffect();
	private SpriteBatch spriteBatch;

	public UIParticleSystemGdx(FileHandle file) {
		// Particle images are looked up in the same directory as the effect file.
		this(file, file.parent());
	}

	public UIParticleSystemGdx(FileHandle effectFile, FileHandle imagesDir) {
		particleEffect.load(effectFile, imagesDir);
		spriteBatch = new SpriteBatch(256, UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTextureColor"));
	}

	public UIParticleSystemGdx(FileHandle effectFile, TextureAtlas atlas) {
		particleEffect.load(effectFile, atlas);
		spriteBatch = new SpriteBatch(256, UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTextureColor"));
	}

	@Override
	public void dispose () {
		if(spriteBatch != null){
			spriteBatch.dispose();
			spriteBatch = null;
		}
		if(particleEffect != null){
			particleEffect.dispose();
			particleEffect = null;
		}
		super.dispose();
	}
	
	@Override
	public void getBoundingBox (Rectangle result) {
		// The effect's bounds are converted to the rectangle form x, y, width, height, with the
		// minimum corner as origin.
		BoundingBox boundingBox = particleEffect.getBoundingBox();
		result.set(boundingBox.min.x, boundingBox.min.y, boundingBox.getWidth(), boundingBox.getHeight());
	}

	public ParticleEffect getParticleEffect () {
		return particleEffect;
	}

	@Override
	public void onRender (UISpriteBatch batch) {
		// The shared UI batch is ended first, so its queued sprites are flushed before this node's
		// own batch begins drawing.
		batch.end();
		float deltaTime = Gdx.graphics.getDeltaTime();
		SpriteBatch spriteBatch = this.spriteBatch;
		ParticleEffect particleEffect = this.particleEffect;
		Matrix4 projectionTransform = UIStage.getInstance().getCamera().combined;
		// Taking the current modelview matrix as the batch transform places the effect under this
		// node's accumulated transform.
		Matrix4 modelViewTransform = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
		
		spriteBatch.setProjectionMatrix(projectionTransform);
		spriteBatch.setTransformMatrix(modelViewTransform);
		spriteBatch.begin();
		// ParticleEffect.draw with a delta both updates and draws the particles, so each rendered
		// frame also advances the simulation.
		particleEffect.draw(spriteBatch, deltaTime);
		spriteBatch.end();

		// Rendering appears to be on demand, so a new frame is requested for as long as particles
		// remain alive.
		if (!particleEffect.isComplete()) UIStage.getInstance().requestRendering();
		
		// The UI batch is restarted so that later nodes can keep drawing into it.
		batch.begin();
	}
}
