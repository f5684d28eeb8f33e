/*
 * Draws a flower from four sprites on the shared 162 by 162 canvas and rotates three of them;
 * flowerSprite02 gets no transform. buildSprites runs during the base constructor and creates the
 * textures, positions, anchors and two Bezier curves. buildActions then builds three TransformInfo
 * entries over the same 0 to 6 time range, and the base class plays them together.
 */
package com.milarix.launcher.appmenu.dynamic;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UISprite;

/**
 * 花动效View
 *
 */
public class FlowerDynamicView extends DynamicActionView
{
    // 共用插补器
    private UIAEBezierInterpolator leafInterpolator;
    private UIAEBezierInterpolator secondLeafInterpolator;
    private UISprite flowerSprite01;
    private UISprite flowerSprite04;
    private UISprite flowerSprite03;
    /**
     * These fields have no initializers because buildSprites fills them inside the superclass
     * constructor, and an initializer would run afterwards and reset them.
     */
    private UISprite flowerSprite02;

    public FlowerDynamicView() {
        super();
    }

    @Override
    public void setSprite(UISprite sprite) {
        if (sprite != null) {
            this.sprite = sprite;
            // Same scaling as the clover: the canvas width of 162 against a 324-wide sprite gives
            // a scale of 2.
            setScale(this.sprite.getWidth() / canvasSize.x);
        }
    }

    @Override
    protected void buildSprites() {
        // 创建图片
        flowerSprite01 = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/flower/flower_01.png")));
        flowerSprite04 = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/flower/flower_04.png")));
        flowerSprite03 = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/flower/flower_03.png")));
        flowerSprite02 = new UISprite(loadTexture(Gdx.files.internal("appmenu/dynamic/flower/flower_02.png")));

        // 初始化位置
        flowerSprite01.setPosition(152, 55);

        flowerSprite04.setPosition(132, 7);
        // 14/28 = 0.5, so the anchor is the horizontal middle of the bottom edge.
        flowerSprite04.setAnchorPoint(14.0f / 28, 0);

        flowerSprite03.setPosition(143, 16);
        // 27/54 = 0.5, so the anchor is the vertical middle of the left edge.
        flowerSprite03.setAnchorPoint(0, 27.0f / 54);

        flowerSprite02.setPosition(117, 0);
        flowerSprite02.setAnchorPoint(0, 0);

        // 加入容器
        addChild(flowerSprite02);
        addChild(flowerSprite04);
        addChild(flowerSprite03);
        addChild(flowerSprite01);

        // 初始化插补器
        leafInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/dynamic/flower/leaf01.bin"));
        secondLeafInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/dynamic/flower/leaf02.bin"));
    }

    @Override
    protected void buildActions() {
        // 花瓣大动作
        TransformInfo flowerTransform = new TransformInfo();
        flowerTransform.target = flowerSprite01;
        flowerTransform.timeRange.set(0,6);
                
        // 旋转
        flowerTransform.hasRotation = true;
        // Unlike the two petals below, this rotation has no interpolator assigned, and its z
        // target is -360 rather than 1.
        flowerTransform.endRotation.set(0, 0, -360);
        
        actions.add(flowerTransform);
        

        // 花瓣1
        TransformInfo flowerTransform01 = new TransformInfo();
        flowerTransform01.target = flowerSprite04;
        flowerTransform01.timeRange.set(0,6);
        
        // 旋转
        flowerTransform01.hasRotation = true;
        flowerTransform01.endRotation.set(0, 0, 1);
        // Only the z channel (index 2) follows a curve, matching the one non-zero component of
        // endRotation. flowerSprite04 follows leaf01 and flowerSprite03 follows leaf02.
        flowerTransform01.rotationInterpolators[2] = this.leafInterpolator;
        
        actions.add(flowerTransform01);
        

        // 花瓣2
        TransformInfo flowerTransform02 = new TransformInfo();
        flowerTransform02.target = flowerSprite03;
        flowerTransform02.timeRange.set(0,6);
        
        // 旋转
        flowerTransform02.hasRotation = true;
        flowerTransform02.endRotation.set(0, 0, 1);
        flowerTransform02.rotationInterpolators[2] = this.secondLeafInterpolator;
        
        actions.add(flowerTransform02);
    }
}
