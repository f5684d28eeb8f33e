/*
 * Holds the pages of the parent UIPageControl and decides which of them are drawn and how faces
 * are culled while they are drawn. Its parent must be a UIPageControl, because both
 * isChildVisitable and visit cast to it.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * 页面容器
 */
public class UIPageContainer extends UIView {

	public UIPageContainer() {
		super();

		this.setSize(0.0f, 0.0f);
	}

	@Override
	protected UIView hitSelf(float x, float y, boolean isTouch) {
		// Any point counts as a hit on the container itself.
		return this;
	}

	@Override
	public boolean isChildVisitable(UINode child) {
		boolean visitable = true;

		UIPageControl pageControl = (UIPageControl)(this.getParentNode());
		// At rest, only the current page is visited. During a move every page is visited, so the
		// transition can draw neighbouring pages.
		if (!pageControl.isMoving()) {
			int index = pageControl.indexOfPage(child);
			int currentIndex = pageControl.getCurrentPage();
			visitable = (index == currentIndex);
		}

		return visitable;
	}

	@Override
	public void visit(UISpriteBatch spriteBatch) {
		if (this.isVisible()) {
			UICullingType facing = UICullingType.CULLING_TYPE_NONE;
			UIPageControl pageControl = (UIPageControl)(this.getParentNode());
			UIBarrel pageTransition = pageControl.getTransition();
			if (pageTransition != null) {
				facing = pageTransition.getCullingType();
			}

			if (facing != UICullingType.CULLING_TYPE_NONE) {
				// Flush first so that sprites batched earlier are drawn before culling is turned
				// on. A culling type other than BACK or FRONT culls both faces.
				spriteBatch.flush();
				Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
				if (facing == UICullingType.CULLING_TYPE_BACK) {
					Gdx.gl20.glCullFace(GL20.GL_BACK);
				} else if (facing == UICullingType.CULLING_TYPE_FRONT) {
					Gdx.gl20.glCullFace(GL20.GL_FRONT);
				} else {
					Gdx.gl20.glCullFace(GL20.GL_FRONT_AND_BACK);
				}
			}
			
			super.visit(spriteBatch);
			
			if (facing != UICullingType.CULLING_TYPE_NONE) {
				// Flush the pages drawn under culling before disabling it, so the culling state
				// applies only to them.
				spriteBatch.flush();
				Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
			}
		}
	}

}
