/*
 * After ending the capture, draws the target node directly through the sprite batch. Unlike the
 * base afterRender, it neither restores the clear color, nor binds the captured texture, nor calls
 * render.
 */
package com.milarix.uiengine.grid;

import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteBachelor;
import com.milarix.uiengine.nodes.UIStage;

public class UIPrintNodeGrid extends UIKeepProjectionGrid {
	public UIPrintNodeGrid(UINode target, float width, float height, int gridNumX, int gridNumY, boolean flipTexture) {
		super(target, width, height, gridNumX, gridNumY, flipTexture);
	}

	public void afterRender(UINode target) {
		if (mFrameBuffer != null) {
			mFrameBuffer.end();

			UIGLMatrix.glPopMatrix();

			restoreProjection(target);
		} else if (target instanceof UISpriteBachelor) {
			((UISpriteBachelor) target).getTexture().bind();
		}

		// isActive reports false while the target is visited and is then set to true, whatever it
		// was before.
		setActive(false);

		UISpriteBatch spriteBatch = UIStage.getInstance().getUISpriteBatch();

		spriteBatch.begin();
		target.visit(spriteBatch);
		spriteBatch.end();

		setActive(true);
	}

}
