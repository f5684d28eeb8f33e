/*
 * Base for canvas views whose child sprites are animated by a list of TransformInfo entries. The
 * constructor fixes the 162 by 162 canvas, then calls buildSprites and buildActions in that order,
 * so subclasses create the targets before the transforms refer to them. start2 wraps the list in a
 * MultiTransformAction and runs it on the sprite given through setSprite. A stop listener restarts
 * the action while loop is set and stop has not been called; stop and the listener share the
 * stopped flag.
 */
package com.milarix.launcher.appmenu.dynamic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.milarix.launcherframework.action.MultiTransformAction;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

public abstract class DynamicActionView extends UIView implements DynamicAnimatable
{
    protected UISprite sprite;
    protected final String actionName = "Dynamic_Action";
    protected boolean loop = false; // 是否无限循环
    private boolean stopped = false; // 标识动画是否已经强行停止
    protected ArrayList<TransformInfo> actions = new ArrayList<TransformInfo>();
    protected Vector2 canvasSize = new Vector2(162, 162);

    public DynamicActionView() {
        super();

        setSize(canvasSize);
        setAnchorPoint(0, 0);
        
        // create children
        this.buildSprites();
        // init actions
        this.buildActions();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    protected Texture loadTexture(FileHandle file) {
        Texture texture = new Texture(file);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return texture;
    }

    @Override
    public void start2() {
        // Requires an earlier setSprite call with a non-null sprite, since this field stays null
        // otherwise.
        this.sprite.runAction(this.createAction());
        stopped = false;
    }

    @Override
    public void stop() {
        stopped = true;
        // The flag is set before the action is stopped, so the stop listener sees it and does not
        // restart the animation.
        this.sprite.stopActionByName(actionName);
    }

    @Override
    public void setStartTime(float startTime) {

    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        actions.clear();
    }

    private UIAction createAction() {
        MultiTransformAction unityAnimation = new MultiTransformAction(actions);

        // 监听循环
        unityAnimation.addListener(new UIAction.UIActionAdapter() {

            @Override
            public void onActionStop(UIAction action) {
                if (!stopped && loop && actions.size() > 0) {
                    start2();
                }
            }
        });
        unityAnimation.setName(actionName);

        return unityAnimation;
    }

    protected abstract void buildSprites();

    protected abstract void buildActions();
}
