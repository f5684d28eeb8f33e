/*
 * Shows a separate sprite, built from the "theme_speed_click_effect" texture, inside the given
 * container. The sprite grows and fades out, and when the action stops the sprite and the
 * container are torn down on the GL thread. Because the base class fills effectNode by calling
 * createEffectNode during construction, each instance holds one sprite that is reused for every
 * play.
 */
package com.milarix.launcherframework.nodes.clickeffect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.oldgdx.help.InterpolatorFactory;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

/**
 * 放大透明效果的点击效果
 *
 */
public class FadeOutClickEffect extends ClickEffect {

    @Override
    public UINode createEffectNode() {
        // This runs while the base class initializes its field, so the texture is fetched once per
        // instance, not once per play.
        Texture texture=EFResourceManager.getInstance().getTexture("theme_speed_click_effect");
        return new UISprite(texture);
    }

    @Override
    public void playEffect(final UINode wallpaperContainer, final UINode hsItemView, final Runnable callback) {
        super.playEffect(wallpaperContainer, hsItemView, callback);
        // Detaching first lets the same sprite move into a new container while an earlier play
        // still holds it elsewhere.
        if (effectNode.getParentNode() != null) {
            effectNode.removeFromParent();
        }
        wallpaperContainer.addChild(effectNode);
        if (effectNode != null) {
            // A reused sprite may still be animating from a previous tap, so its named action is
            // stopped before it is restarted.
            effectNode.stopActionByName("CLICK_EFFECT_ACTION");
            // The sprite grows from 1x to 10x and fades out over the same 0.2 s, in parallel; a
            // reused sprite starts again from 1x.
            effectNode.setScale(1);
            UIScaleToAction scaleToAction1 = UIScaleToAction.obtain(0.2f, 10f);
            UIFadeOutAction fadeOutAction = UIFadeOutAction.obtain(0.2f);
            UIParallelAction parallelAction = UIParallelAction.obtain(scaleToAction1, fadeOutAction);
            // Wrapping the parallel pair means the scale and the fade follow one easing curve from
            // InterpolatorFactory.
            UIEaseInterpolationAction easeAction = UIEaseInterpolationAction.obtain(parallelAction,
                    InterpolatorFactory.createInterpolator(1));
            easeAction.setName("CLICK_EFFECT_ACTION");
            easeAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    // Cleanup and the callback happen only when Gdx.cntx is set; the callback is
                    // invoked right after the cleanup Runnable is handed to runOnGLThreadSafely,
                    // without waiting for it to run.
                    if (Gdx.cntx != null) {
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The sprite is detached only if it still sits in this container,
                                // so a later play that has already moved it elsewhere keeps it.
                                if (effectNode != null && !effectNode.isDisposed()
                                        && effectNode.getParentNode() == wallpaperContainer) {
                                    effectNode.removeFromParent();
                                }
                                // Each play removes and disposes the container it was given, so
                                // callers must pass a new container every time.
                                if (wallpaperContainer != null && !wallpaperContainer.isDisposed()) {
                                    //容器可能已被释放，所以removeFromParent前先判断isDisposed
                                    wallpaperContainer.removeFromParent();
                                    wallpaperContainer.dispose();
                                }
                               
                            }
                        });
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }
            });
            effectNode.runAction(easeAction);
        }
    }

}
