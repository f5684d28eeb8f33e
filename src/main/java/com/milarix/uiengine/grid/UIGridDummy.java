/*
 * Grid that only captures: it builds no vertices and draws nothing. afterRender ends the capture
 * and restores the GL state and target layout without binding a texture, so other code can read
 * the result through getFrameBuffer or getColorBufferTexture. afterRender dereferences the
 * framebuffer directly.
 */
package com.milarix.uiengine.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;

public class UIGridDummy extends UIGridBase {
	public UIGridDummy(UINode target, int gridNumX, int gridNumY) {
		this(target, gridNumX, gridNumY, false);
	}

	public UIGridDummy(UINode target, int gridNumX, int gridNumY, boolean flipTexture) {
		initWithNode(target, gridNumX, gridNumY, flipTexture);
	}

	public UIGridDummy(UINode target, int gridNumX, int gridNumY, boolean flipTexture, FrameBuffer frameBuffer) {
		mFrameBuffer = frameBuffer;
		initWithNode(target, gridNumX, gridNumY, flipTexture);
	}

	public void afterRender(UINode target) {
		mFrameBuffer.end();

		Gdx.gl20.glClearColor(mOldClearColor.get(0), mOldClearColor.get(1), mOldClearColor.get(2), mOldClearColor.get(3));

		UIGLMatrix.glPopMatrix();

		restoreProjection(target);
	}

	protected void calculateVertexPoints() {
	}

	public Texture getColorBufferTexture() {
		return mFrameBuffer.getColorBufferTexture();
	}

	public FrameBuffer getFrameBuffer() {
		return mFrameBuffer;
	}

	public void render() {
	}

	/**
	 * Only counts mReuseGrid down toward zero; there is no vertex state to carry over.
	 */
	public void reuse() {
		if (mReuseGrid > 0) {
			mReuseGrid--;
		}
	}

}
