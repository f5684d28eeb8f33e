/*
 * Plays a press animation on the touched item itself: it scales to half size and back to full
 * size, the pair wrapped in an elastic-out ease, and the callback runs once the action stops.
 * Nothing is added to the container, which is only handed on to the superclass method.
 */
package com.milarix.launcherframework.nodes.clickeffect;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;

/**
 * 缩放弹性动画的点击效果
 */
public class ElasticScaleClickEffect extends ClickEffect {
	
	@Override
	public void playEffect(final UINode clickEffectNodeContainer, final UINode hsItemView, final Runnable callback) {
		super.playEffect(clickEffectNodeContainer, hsItemView, callback);
		if (hsItemView != null) {
			// Stopping the earlier action with the same name lets a quick second tap restart the
			// effect from the item's current state instead of running two scale actions at once.
			hsItemView.stopActionByName("CLICK_EFFECT_ACTION");
			// Each step lasts 0.15 s, so the shrink to 0.5 and the return to 1 take 0.3 s in all;
			// the 0.4 period sets how the elastic ease oscillates.
			UIScaleToAction scaleToAction1 = UIScaleToAction.obtain(0.15f, 0.5f);
			UIScaleToAction scaleToAction2 = UIScaleToAction.obtain(0.15f, 1);
			UISequenceAction sequenceAction = UISequenceAction.obtain(scaleToAction1, scaleToAction2);
			UIEaseElasticOutAction elasticOutAction = UIEaseElasticOutAction.obtain(sequenceAction);
			elasticOutAction.setPeriod(0.4f);
			elasticOutAction.setName("CLICK_EFFECT_ACTION");
			elasticOutAction.addListener(new UIAction.UIActionAdapter(){
				@Override
				public void onActionStop(UIAction action) {
					// Forcing scale 1 leaves the item at normal size even when the action is
					// stopped early, for example by a new tap.
					hsItemView.setScale(1);
					if (callback != null) {
						callback.run();
					}
				}
		    });
			hsItemView.runAction(elasticOutAction);
		}
	}



}
