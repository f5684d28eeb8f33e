/*
 * Dims the touched item to 40 % opacity, and after 0.14 s a libGDX Timer task restores full
 * opacity and then runs the callback. With a null item neither the effect nor the callback
 * happens.
 */
package com.milarix.launcherframework.nodes.clickeffect;

import com.badlogic.gdx.utils.Timer;
import com.milarix.uiengine.nodes.UINode;

/**
 * 透明点击效果
 */
public class OpacityClickEffect extends ClickEffect {
    @Override
    public void playEffect(final UINode wallpaperContainer, final UINode hsItemView, final Runnable callback) {
        super.playEffect(wallpaperContainer, hsItemView, callback);
        if (hsItemView != null) {
            hsItemView.setOpacity(0.4f);
            Timer.schedule(new Timer.Task() {
                
                @Override
                public void run() {
                    hsItemView.setOpacity(1);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, 0.14f);
        }

    }
}
