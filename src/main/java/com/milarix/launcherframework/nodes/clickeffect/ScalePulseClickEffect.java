/*
 * Gives the touched item a short press pulse: a named sequence scales it to 0.9 and back to 1 in
 * two 0.05 s steps, 0.1 s in all, and runs the callback when the action stops. With a null item
 * the effect and the callback are both skipped.
 */
package com.milarix.launcherframework.nodes.clickeffect;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;

/**
 * 缩放点击效果
 */
public class ScalePulseClickEffect extends ClickEffect {
   
    @Override
    public void playEffect(final UINode wallpaperContainer, final UINode hsItemView, final Runnable callback) {
        super.playEffect(wallpaperContainer, hsItemView, callback);
        if (hsItemView != null) {
            // Stopping the earlier action with this name lets repeated taps restart the pulse
            // instead of overlapping two sequences.
            hsItemView.stopActionByName("CLICK_EFFECT_ACTION");
            UIScaleToAction scaleToAction1 = UIScaleToAction.obtain(0.05f, 0.9f);
            UIScaleToAction scaleToAction2 = UIScaleToAction.obtain(0.05f, 1);
            UISequenceAction sequenceAction = UISequenceAction.obtain(scaleToAction1, scaleToAction2);
            sequenceAction.setName("CLICK_EFFECT_ACTION");
            sequenceAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    // Scale is forced back to 1 so an interrupted pulse never leaves the item
                    // shrunk.
                    hsItemView.setScale(1);
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            hsItemView.runAction(sequenceAction);
        
        }
    }
}
