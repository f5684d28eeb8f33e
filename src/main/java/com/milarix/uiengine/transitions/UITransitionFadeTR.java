/*
 * Fades the outgoing scene away with a tiled grid action while the incoming scene is drawn
 * underneath. onEnter builds the action, passes it through easeActionWithAction and appends a
 * grid-stop action. It then runs the sequence on the outgoing scene, and the stop listener clears
 * that scene's grid and calls finish.
 */
package com.milarix.uiengine.transitions;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.grid.UIGridStopAction;
import com.milarix.uiengine.actions.grid.UIGridTiled3DFadeOutTR;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UIScene;

public class UITransitionFadeTR extends UITransition implements UITransitionEase {
	public UITransitionFadeTR(float t, UIScene scene) {
		super(t, scene);
	}

	protected UIActionInterval actionWithSize(int x, int y) {
		return UIGridTiled3DFadeOutTR.obtain(mDuration, x, y);
	}

	@Override
	public UIActionInterval easeActionWithAction(UIActionInterval action) {
		return action;
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Rows are fixed at 16 and columns follow the aspect ratio: 1280x720 gives 1.777…×16 =
		// 28.44, truncated to 28 columns.
		final UISequenceAction b = UISequenceAction.obtain((easeActionWithAction(actionWithSize(
				(int) (((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()) * 16.0f), 16))),
				UIGridStopAction.obtain());
		b.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction action) {
				b.getOriginalTarget().setGrid(null);
				finish();
			}
		});
		mOutScene.runAction(b);
	}

	@Override
	protected void setSceneOrder() {
		// The incoming scene is drawn first, so the fading outgoing scene covers it.
		mIsInSceneOnTop = false;
	}
}
