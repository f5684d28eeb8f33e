/*
 * Moves each child at a fixed ratio of this view's movement, as in parallax layers. Each child is
 * stored with a ratio and an offset. On a visit where the world position differs from
 * mLastPosition, each child is placed so that its world position becomes position × ratio +
 * offset.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

public class UIParallaxView extends UIView {

	/**
	 * Starts at a far sentinel so the first visit sees a change.
	 */
	protected Vector2 mLastPosition = new Vector2().set(-0x7fffffff, -0x7fffffff);

	protected ArrayList<ParallaxObject> mParallaxArray = new ArrayList<ParallaxObject>();

	public static class ParallaxObject {
        public final Vector2 mRatio = new Vector2();
        public final Vector2 mOffset = new Vector2();
        public UINode mChild;
	}
	
	@Override
	public void addChild(UINode mChild, int mLocalZOrder, String name) {
		
		// Children need a ratio and an offset, so the plain overload is refused.
		throw new UIRuntimeException("UIParallaxView: use  addChild(UINode child, int zOrder,Vector2 ratio, Vector2 offset) instead");
	}

	public void addChild(UINode mChild, int mLocalZOrder, String name, Vector2 ratio,Vector2 offset) {
		
		if (mChild == null) {
			
			throw new UIRuntimeException("Argument must be non-nil");
		}

		ParallaxObject obj = new ParallaxObject();
		obj.mRatio.set(ratio);
		obj.mOffset.set(offset);
		obj.mChild = mChild;

		mParallaxArray.add(obj);

		// Initial placement uses the view's local position; visit recalculates it from the world
		// position.
		mChild.setPosition(getX() * ratio.x + offset.x, getY() * ratio.y + offset.y);
		super.addChild(mChild, mLocalZOrder,name);
	}

	@Override
	public void dispose() {
		
		super.dispose();
		mLastPosition = null;
		if (mParallaxArray != null) {
			mParallaxArray.clear();
			mParallaxArray = null;
		}
	}

	@Override
	public void removeAllChildrenWithCleanup(boolean cleanup) {
		mParallaxArray.clear();
		super.removeAllChildrenWithCleanup(cleanup);
	}

	@Override
	public void removeChild(UINode mChild, boolean cleanup) {
		
		ParallaxObject ref = null;

		// Matches by identity and removes at most the first entry for the child.
		for (Iterator<ParallaxObject> iterator = mParallaxArray.iterator(); iterator.hasNext();) {
			ref = iterator.next();
			if (ref.mChild == mChild) {
				break;
			}
			ref = null;
		}

		if (ref != null) {
			mParallaxArray.remove(ref);
		}

		super.removeChild(mChild, cleanup);
	}

	@Override
	public void visit(UISpriteBatch spriteBatch) {
		
		Vector2 pos = new Vector2().set(0, 0);
		this.convertToWorldSpace(pos);

		// 优化，只有在位置发生变化时才进行调整
		if (pos.x != mLastPosition.x || pos.y != mLastPosition.y) {
			
			for (ParallaxObject obj : mParallaxArray) {

				// Subtracting pos cancels the view's own translation. Example: ratio 0.5, offset 0
				// and the view at world x 200 give local x -100, that is world x 100, so the child
				// moves at half speed.
				float x = -pos.x + pos.x * obj.mRatio.x + obj.mOffset.x;
				float y = -pos.y + pos.y * obj.mRatio.y + obj.mOffset.y;

				obj.mChild.setPosition(x, y);
			}
		}

		super.visit(spriteBatch);
	}
}
