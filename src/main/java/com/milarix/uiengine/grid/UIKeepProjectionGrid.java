/*
 * Grid whose capture keeps the sprite batch's current projection instead of switching to an
 * orthographic one sized to the target. It still saves the target's layout and centers it at half
 * its size with unit scale, so restoreProjection in the base restores it unchanged.
 */
package com.milarix.uiengine.grid;

import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

public class UIKeepProjectionGrid extends UIGrid3D {
	public UIKeepProjectionGrid(UINode target, float width, float height, int gridNumX, int gridNumY, boolean flipTexture) {
		super(target, width, height, gridNumX, gridNumY, flipTexture);
	}

	public UIKeepProjectionGrid(UINode target, int gridNumX, int gridNumY, boolean flipTexture) {
		super(target, gridNumX, gridNumY, flipTexture);
	}

	/**
	 * The new projection is a copy of the old one, so drawing during capture uses the same mapping
	 * as normal drawing. Only the target's layout is changed.
	 */
	protected void updateProjection(UINode target) {
		UISpriteBatch spriteBatch = UIStage.getInstance().getUISpriteBatch();

		mOldProjection.set(spriteBatch.getProjectionMatrix());
		mNewProjection.set(mOldProjection);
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
