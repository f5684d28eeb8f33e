/*
 * Attaches a 3D model sprite beside a target sprite, keeps it matched to the target's position and
 * size every frame, and drives the model's animation until it ends or a time limit passes. create
 * builds an instance through obtain and then init. start moves the model sprite under the target's
 * parent, turns on depth testing for the target and sets up an AnimationController when the model
 * has animations. update copies the target's transform, advances the controller and sets done.
 * stop restores depth testing and, unless needStopVisible is set, hides and detaches the model
 * sprite.
 */
package com.milarix.launcherframework.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UISpriteCamera3D;

public class SpriteCamera3DAction extends UIActionInterval {

    protected UISprite sprite;
    protected UISpriteCamera3D camera3DSprite;

    /**
     * Divisor that maps the target's 2D size to the model's size; init replaces zero or negative
     * values with 1.
     */
    protected float scaleBaseSize;

    /**
     * The target's depth-test flag from before start, restored in stop.
     */
    protected boolean savedDepthTest;

    protected AnimationController animationController;
    protected AnimationController.AnimationListener animationListener;

    protected float speed = 1.0f;
    /**
     * True when the model has no animations, or after the first loop when needLoop is false;
     * update then stops pinning the duration.
     */
    protected boolean noAnimations = true;
    protected boolean needStopVisible = false;
    protected boolean needLoop = true;
    protected boolean done;
    protected boolean paused = false;

    /**
     * A value of -1 means no limit, so a model without animations finishes on the first update.
     */
    protected float maxTime = -1.0f;

    public static SpriteCamera3DAction create(UISpriteCamera3D G3DSprite, float baseSize,
                                              float speed, boolean needStopVisible, boolean needLoop) {
        SpriteCamera3DAction node = obtain(SpriteCamera3DAction.class);

        node.init(G3DSprite, baseSize, speed, needStopVisible, needLoop);

        return node;
    }
    
    /**
    * set max time of action elapse.
    * @param maxTime max time, with unit second
    */
    public void setMaxTime(float maxTime) {
    	this.maxTime = maxTime;
    }

    @Override
    public void start(UINode target) {
        // The target must be a UISprite for this cast to succeed.
        sprite = (UISprite) target;
        if (sprite != null) {
            savedDepthTest = sprite.isEnableDepthTest();
            sprite.setEnableDepthTest(true);
            // 调整节点挂载关系
            camera3DSprite.removeFromParent();
            UINode parent = sprite.getParentNode();
            if (parent != null) {
                parent.addChild(camera3DSprite);
                camera3DSprite.setVisible(true);
            }
        }

        if (camera3DSprite != null) {
            if (camera3DSprite.getModelInstance().animations.size > 0) {
                // While paused the controller is fed a zero delta, which freezes the animation
                // instead of ending it.
                animationController = new AnimationController(camera3DSprite.getModelInstance()) {
                    @Override
                    public void update(float delta) {
                        if (paused) {
                            super.update(0f);
                        } else {
                            super.update(delta);
                        }
                    }
                };
                // A loop count of -1 loops forever. Unless needLoop is set, onLoop then clears the
                // playing state after the first loop.
                animationController.animate("Take 001", -1, speed,
                        animationListener, 0f);
                noAnimations = false;
            } else {
                noAnimations = true;
            }
        }

        done = false;
        // Running update once here places the model sprite on the target before the first frame is
        // drawn.
        update(0f);

        super.start(target);
    }

    @Override
    public void stop() {
        sprite.setEnableDepthTest(savedDepthTest);

        if (!needStopVisible) {
            camera3DSprite.setVisible(false);
            camera3DSprite.removeFromParent();
        }
        super.stop();
    }

    @Override
    public void update(float time) {
        // The model's depth also takes the target's width, so a 200 by 100 target with base size
        // 100 gives 2, 1, 2.
        camera3DSprite.setPosition(sprite.getPosition());
        camera3DSprite.setSize(sprite.getSize().x / scaleBaseSize, sprite.getSize().y / scaleBaseSize,
                sprite.getSize().x / scaleBaseSize);

        // no controller exists when the model has no animations
        if (animationController != null) {
            // The controller advances by the frame delta from Gdx, not by the time passed to
            // update.
            animationController.update(Gdx.graphics.getDeltaTime());
        }
        if (!noAnimations) {
            // While the animation plays, mDuration is pinned to mElapsed, so progress stays at 0;
            // when playback stops it keeps that last value, and maxTime is counted from it.
            mDuration = mElapsed;
            done = false;
            super.update(0.0f);
        } else if (maxTime == -1.0f) {
            done = true;
            super.update(1);
        } else if (mElapsed - mDuration > maxTime) {
            done = true;
            super.update(1.0f);
        } else {
            done = false;
            super.update(0.0f);
        }
    }

    @Override
    public boolean isDone() {
        // Completion comes from the flag set in update, not from interval timing.
        return done;
    }

    protected boolean init(UISpriteCamera3D G3DSprite, float baseSize, float speed,
                           boolean needStopVisible, boolean needLoop) {
        // This duration of 1 is the base that maxTime is counted from when the model has no
        // animations.
        super.initWithDuration(1.0f);

        camera3DSprite = G3DSprite;

        scaleBaseSize = baseSize;
        if (0.0f >= scaleBaseSize) {
            scaleBaseSize = 1.0f;
        }

        this.speed = speed;
        this.needStopVisible = needStopVisible;
        this.needLoop = needLoop;

        animationListener = new AnimationController.AnimationListener() {
            @Override
            public void onEnd(AnimationController.AnimationDesc animation) {
            }

            @Override
            public void onLoop(AnimationController.AnimationDesc animation) {
                // This needLoop is the captured init parameter, not the field, so later changes to
                // the field have no effect here.
                if (!needLoop) {
                    noAnimations = true;
                }
            }
        };

        return true;
    }
}
