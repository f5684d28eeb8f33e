/*
 * Runs a 3D grid suck effect aimed at a given point, built like the page-turn transition. Going
 * forward, the outgoing scene runs the suck over the incoming scene drawn beneath. Going
 * backwards, the incoming scene, hidden until a leading show action, runs the time-reversed suck
 * and is drawn on top. Both sequences end with a grid-stop action whose listener clears the grid
 * and calls finish.
 */
package com.milarix.uiengine.transitions;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.grid.UIGrid3DSuckAction;
import com.milarix.uiengine.actions.grid.UIGridStopAction;
import com.milarix.uiengine.actions.instant.UIShowAction;
import com.milarix.uiengine.actions.interval.UIReverseTimeAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UIScene;

/** Transition that sucks the outgoing scene toward a point, or reverses the effect on the incoming scene. */
public class UITransitionSuck extends UITransition {
	protected boolean mBackwards;
	/**
	 * Target point passed unchanged to UIGrid3DSuckAction.
	 */
	protected float mSuckToX, mSuckToY;
	
	/**
	 * Uses the five-argument init so mBackwards and the target are set before setSceneOrder runs
	 * in the base init.
	 */
	public UITransitionSuck(float t, UIScene scene, boolean backwards, float suckToX, float suckToY) {
		initWithDuration(t, scene, backwards,suckToX, suckToY);
	}

	protected UIActionInterval actionWithSize(int x, int y) {
		UIActionInterval suck = UIGrid3DSuckAction.obtain(mDuration, x, y, mSuckToX, mSuckToY);
		// Backwards replays the same suck with time reversed on the incoming scene.
		return mBackwards ?  UIReverseTimeAction.obtain(suck) : suck;
	}
	
	protected boolean initWithDuration(float t, UIScene scene, boolean backwards, float suckToX, float suckToY) {
		mBackwards = backwards;
		mSuckToX = suckToX;
		mSuckToY = suckToY;
		return super.initWithDuration(t, scene);
	}

	@Override
	public void onEnter () {
		super.onEnter();
		
		// 16x12 when width exceeds height; otherwise, including square screens, 12x16.
		final int gridW = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? 16 : 12;
		final int gridH = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? 12 : 16;

		final UIActionInterval suck = actionWithSize(gridW, gridH);
		final UIGridStopAction offAction = UIGridStopAction.obtain();
		
		if (!mBackwards) {
			 final UISequenceAction b = UISequenceAction.obtain(suck, offAction);
			 b.addListener(new UIAction.UIActionAdapter(){
				    @Override
					public void onActionStop (UIAction action) {
						b.getOriginalTarget().setGrid(null);
						finish();
					}
			  });
		     mOutScene.runAction(b);
		} else {
			// Kept hidden until UIShowAction, the first step of the sequence, shows it as the
			// reversed effect begins.
			mInScene.setVisible(false);
			final UISequenceAction b = UISequenceAction.obtain(UIShowAction.obtain(), suck, offAction);
			b.addListener(new UIAction.UIActionAdapter(){
			    @Override
				public void onActionStop (UIAction action) {
					b.getOriginalTarget().setGrid(null);
					finish();
				}
			});
			
			mInScene.runAction(b);
		}
	}
	
	@Override
	protected void setSceneOrder() {
		// The scene running the effect is drawn last, so it stays on top.
		mIsInSceneOnTop = mBackwards;
	}
}
