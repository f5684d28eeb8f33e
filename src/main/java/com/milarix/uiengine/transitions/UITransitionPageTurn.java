/*
 * Turns a page between scenes with a 3D grid action. Going forward, the outgoing scene runs the
 * page turn over the incoming scene drawn beneath it. Going backwards, the incoming scene runs the
 * time-reversed page turn and is drawn on top. It stays hidden until a show action at the start of
 * its sequence. Either way a grid-stop action follows, and the listener clears the grid on the
 * animated scene and calls finish.
 */
package com.milarix.uiengine.transitions;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.grid.UIGrid3DPageTurnAction;
import com.milarix.uiengine.actions.grid.UIGridStopAction;
import com.milarix.uiengine.actions.instant.UIShowAction;
import com.milarix.uiengine.actions.interval.UIReverseTimeAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UIScene;

public class UITransitionPageTurn extends UITransition {
	protected static final float POLYGON_OFFSET_UNITS = -20f;
	
	protected static final float POLYGON_OFFSET_FACTOR = -20f;
	
	protected boolean mBackwards;

	/**
	 * Uses the three-argument init so mBackwards is set before the base init calls setSceneOrder.
	 */
	public UITransitionPageTurn(float t, UIScene scene, boolean backwards) {
		initWithDuration(t, scene, backwards);
	}

	protected UIActionInterval actionWithSize(int x, int y) {
		UIActionInterval pageTurn = UIGrid3DPageTurnAction.obtain(mDuration, x, y);
		// Backwards plays the same page turn with time reversed.
		return mBackwards ? UIReverseTimeAction.obtain(pageTurn) : pageTurn;
	}

	protected boolean initWithDuration(float t, UIScene scene, boolean backwards) {
		mBackwards = backwards;

		return super.initWithDuration(t, scene);
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Landscape gets a 16x12 grid; portrait or square screens, where width is not greater than
		// height, get 12x16.
		final int gridW = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? 16 : 12;
		final int gridH = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? 12 : 16;

		final UIActionInterval pageTurn = actionWithSize(gridW, gridH);

		final UIGridStopAction offAction = UIGridStopAction.obtain();

		if (!mBackwards) {
			final UISequenceAction b = UISequenceAction.obtain(pageTurn, offAction);
			b.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					b.getOriginalTarget().setGrid(null);
					finish();
				}
			});
			mOutScene.runAction(b);
		} else {
			// Hidden until UIShowAction, the first step of the sequence below, makes it visible as
			// the reversed effect starts.
			mInScene.setVisible(false);

			final UISequenceAction b = UISequenceAction.obtain(UIShowAction.obtain(), pageTurn, offAction);
			b.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					b.getOriginalTarget().setGrid(null);
					finish();
				}
			});
			mInScene.runAction(b);
		}
	}

	// Draws only the two scenes, without the transition scene's own rendering.
	@Override
	public void onRender(UISpriteBatch parentBatch) {
		if (mIsInSceneOnTop) {
			mOutScene.visit(parentBatch);
			mInScene.visit(parentBatch);
		} else {
			mInScene.visit(parentBatch);
			mOutScene.visit(parentBatch);
		}
	}

	@Override
	protected void setSceneOrder() {
		// Whichever scene carries the effect is drawn on top: the incoming one when backwards, the
		// outgoing one otherwise.
		mIsInSceneOnTop = mBackwards;
	}
}
