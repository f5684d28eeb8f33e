/*
 * Plays a 3D sprite-camera animation, loaded from a chunk file and a texture, as an action on a
 * sprite supplied from outside. setAnimationParams and setStartTime only store values. Each start2
 * builds a fresh SpriteCamera3DAction from those values, names it so stop can find it, and runs it
 * on the sprite. dispose releases the camera object, after which createAction returns null and
 * start2 does nothing. Visibility and detaching are mirrored onto the camera object.
 */
package com.milarix.launcher.appmenu.dynamic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcherframework.action.SpriteCamera3DAction;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UISpriteCamera3D;
import com.milarix.uiengine.nodes.UIView;

public class DynamicSpriteCamera3DView extends UIView implements DynamicAnimatable
{
    private String actionName = "mSpriteCamera3D";
    private UISpriteCamera3D spriteCamera3D;
    private UISprite sprite;
    private float scaleBaseSize = 1.0F;
    private float speed = 1.0F;
    private boolean needStopVisible = true;
    private boolean needLoop = true;
    /**
     * Passed unchanged to setMaxTime on each new action; it stays at -1 until setStartTime is
     * called.
     */
    private float startTime = -1.0F;

    public DynamicSpriteCamera3DView(FileHandle chunkFile, Texture texture, boolean needSort) {
        this.spriteCamera3D = new UISpriteCamera3D(1.0F, 1.0F, 1.0F, chunkFile, texture, needSort);
        enableTouch(); // 防止事件穿透
    }

    public DynamicSpriteCamera3DView(FileHandle chunkFile, Texture texture) {
        this(chunkFile, texture, false);
    }

    public void setAnimationParams(float scaleBaseSize, float speed, boolean needStopVisible, boolean needLoop) {
        this.scaleBaseSize = scaleBaseSize;
        this.speed = speed;
        this.needStopVisible = needStopVisible;
        this.needLoop = needLoop;
    }

    @Override
    public void setSprite(UISprite sprite) {
        if (sprite != null) {
            this.sprite = sprite;
            // The view takes the sprite's size and sits at the origin; a null sprite is ignored.
            setSize(this.sprite.getSize());
            setPosition(0, 0);
        }
    }

    @Override
    public void start2() {
        if (this.sprite != null) {
            SpriteCamera3DAction action = this.createAction(this.scaleBaseSize, this.speed, this.needStopVisible,
                    this.needLoop);
            // action is null once dispose has cleared spriteCamera3D.
            if (action != null && this.sprite != null) {
                this.sprite.runAction(action);
            }
        }
    }

    @Override
    public void stop() {
        if (sprite != null) {
            sprite.stopActionByName(actionName);
        }
    }

    @Override
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    @Override
    public void dispose() {
        if (this.spriteCamera3D != null) {
            this.spriteCamera3D.dispose();
            this.spriteCamera3D = null;
        }
        super.dispose();
    }

    private SpriteCamera3DAction createAction(float scaleBaseSize, float speed, boolean needStopVisible,
            boolean needLoop) {
        SpriteCamera3DAction action = null;

        if (this.spriteCamera3D != null) {
            action = SpriteCamera3DAction.create(this.spriteCamera3D, scaleBaseSize, speed, needStopVisible, needLoop);
            action.setName(actionName);
            // The other parameters come in as arguments, but startTime is read from the field when
            // the action is created, so setStartTime only affects actions created afterwards.
            action.setMaxTime(startTime);
        }
        return action;
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
        if (this.spriteCamera3D != null) {
            this.spriteCamera3D.removeFromParent();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.spriteCamera3D != null) {
            this.spriteCamera3D.setVisible(visible);
        }
    }
}
