/*
 * Spins and shrinks the outgoing scene while the incoming scene runs the reverse of that same
 * sequence, then finishes the transition. Both scenes are centred on their anchor point first, and
 * the incoming one starts at scale 0.001. Only the outgoing scene's sequence has the listener that
 * calls finish.
 */
package com.milarix.uiengine.transitions;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIRotateByAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UIScene;

/** Rotate and zoom out the outgoing scene, and then rotate and zoom in the 
 * incoming scene.
 */
public class UITransitionRotoZoom extends UITransition {
	
	public UITransitionRotoZoom(float t, UIScene scene) {
		super(t, scene);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The incoming scene starts almost invisible, and the outgoing scene is reset to full
		// size.
		mInScene.setScale(0.001f);
		mOutScene.setScale(1.0f);
		
		// A centred anchor makes scaling and rotation pivot about each scene's middle.
		mInScene.setAnchorPoint(0.5f, 0.5f);
		mOutScene.setAnchorPoint(0.5f, 0.5f);

		// Each half takes mDuration/2. For mDuration 2, that is one second of scaling by 0.001
		// while turning 720 degrees, then one second of delay, for two seconds in total.
		final UISequenceAction rotozoom = 
				UISequenceAction.obtain(
						UIParallelAction.obtain(
								UIScaleByAction.obtain_2(mDuration / 2.0f, 0.001f), 
								UIRotateByAction.obtain(mDuration / 2.0f, 720.0f)), 
								UIDelayTimeAction.obtain(mDuration / 2.0f)					
								);
		
		mOutScene.runAction(rotozoom);
		mInScene.runAction(rotozoom.reverse());
		
		// finish is tied to the outgoing scene's sequence stopping, not to the reversed one.
		rotozoom.addListener(new UIAction.UIActionAdapter(){
			
			@Override
			public void onActionStop (UIAction action) {
				finish();
			}
		});
	}
}
