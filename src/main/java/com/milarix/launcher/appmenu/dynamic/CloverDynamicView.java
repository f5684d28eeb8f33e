/*
 * Draws a two-leaf clover on a 162 by 162 canvas and animates it by rotating each leaf. The base
 * constructor calls buildSprites and then buildActions, so the sprites and curves exist before the
 * two TransformInfo entries that target them are built. The base class later plays both entries
 * together as one action on the sprite passed to setSprite.
 */
package com.milarix.launcher.appmenu.dynamic;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UISprite;

/**
 * 四叶草动效View
 *
 */
public class CloverDynamicView extends DynamicActionView
{
    // 共用插补器
    private UIAEBezierInterpolator leafInterpolator;
    /**
     * These fields have no initializers because buildSprites sets them inside the superclass
     * constructor, and a Java field initializer would run afterwards and reset them.
     */
    private UIAEBezierInterpolator secondLeafInterpolator;
    private UISprite leafSprite;
    private UISprite secondLeafSprite;
    
    public CloverDynamicView() {
        super();
    }
    
    @Override
    public void setSprite(UISprite sprite) {
        if (sprite != null) {
            this.sprite = sprite;
            // Scales the whole canvas so its 162-unit width matches the sprite; for example, an
            // 81-wide sprite gives a scale of 0.5. A null sprite leaves both the sprite and the
            // scale unchanged.
            setScale(this.sprite.getWidth() / canvasSize.x);
        }
    }

    @Override
    protected void buildSprites() {
        // 创建图片
        leafSprite = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/clover/leaf01.png")));
        secondLeafSprite = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/clover/leaf02.png")));

        // 初始化位置
        leafSprite.setPosition(131, 0);
        leafSprite.setAnchorPoint(1, 0);

        secondLeafSprite.setPosition(131, 0);
        // The anchor x is a fraction of the sprite width (40/164, about 0.24) on the bottom edge,
        // while leafSprite's anchor is its bottom-right corner.
        secondLeafSprite.setAnchorPoint(40.0f / 164, 0);

        // 加入容器
        addChild(secondLeafSprite);
        addChild(leafSprite);

        // 初始化插补器
        leafInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/dynamic/flower/leaf01.bin"));
        secondLeafInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/dynamic/clover/leaf02.bin"));
    }

    @Override
    protected void buildActions() {
        // 花瓣大动作
        TransformInfo leafTransform = new TransformInfo();
        leafTransform.target = leafSprite;
        leafTransform.timeRange.set(0,6);
        
        // 旋转
        leafTransform.hasRotation = true;
        leafTransform.endRotation.set(0, 0, 1);
        leafTransform.rotationInterpolators[2] = this.leafInterpolator;
        
        actions.add(leafTransform);
        
        // 叶子
        TransformInfo secondLeafTransform = new TransformInfo();
        secondLeafTransform.target = secondLeafSprite;
        secondLeafTransform.timeRange.set(0,6);
        
        // 旋转
        secondLeafTransform.hasRotation = true;
        secondLeafTransform.endRotation.set(0, 0, 1);
        secondLeafTransform.rotationInterpolators[2] = this.secondLeafInterpolator;
        
        actions.add(secondLeafTransform);
    }
    
}
