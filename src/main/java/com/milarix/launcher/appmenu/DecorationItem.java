/*
 * Builds one square cell of the decoration picker. The cell stacks a background sprite, the
 * decoration image over it, and a hidden selection badge at the upper-right corner that
 * setSelected toggles. The constructor always builds the image through createImageItem. The static
 * createDecorationItem is the factory that DecorationLayout calls: it matches the resource id
 * against DecorationGridView.dynamicDecorationIds and returns a 3D, flower or clover animated
 * view, or a plain texture sprite.
 */
package com.milarix.launcher.appmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.appmenu.dynamic.CloverDynamicView;
import com.milarix.launcher.appmenu.dynamic.DynamicAnimatable;
import com.milarix.launcher.appmenu.dynamic.DynamicSpriteCamera3DView;
import com.milarix.launcher.appmenu.dynamic.FlowerDynamicView;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

/**
 * 应用装饰Item。
 */
public class DecorationItem extends UIView {

    // 本Item显示的Icon对应的资源Id
    private int resId = 0;
    
    // 实际显示的Item，继承自UIView
    private UIView decorationItem = null;
    
    // 选中状态下显示的图片
    private UISprite selectSprite = null;
    
    // 插值器
    private UIAEBezierInterpolator firstInterpolator = null;
    private UIAEBezierInterpolator secondInterpolator = null;
    private UIAEBezierInterpolator thirdInterpolator = null;
    
    /**
     * 构造函数。
     * 
     * @param width 本View的宽和高。
     * @param bgIconTexture 背景图纹理。
     * @param mResources 系统资源。
     * @param res 本Item显示的Icon对应的资源Id。
     * @param selectedTexture 选中状态下的图片的纹理。
     * @param wxh 选中状态下的图片的显示宽高。
     */
    public DecorationItem(float width,
            Texture bgIconTexture, 
            Resources mResources, 
            final int res,
            Texture selectedTexture,
            float wxh) {
        
        // Kept so the cell can report through getResId which decoration it stands for.
        resId = res;
        
        // The cell is square, with width used for both sides. Because the anchor is ignored, its
        // position refers to its own origin rather than its anchor point.
        setSize(width, width);
        ignoreAnchorPointForPosition(true);
        
        // Half the cell size in its own coordinates. A 120-wide cell gives cx 60, so the
        // background and the decoration are both placed at (60, 60).
        float cx = width / 2;
        
        // 1.创建背景图
        UISprite sprite = new UISprite();
        sprite.setSize(width, width);
        sprite.setTexture(bgIconTexture);
        sprite.setPosition(cx, cx);
        addChild(sprite);
        
        // 2.创建Decoration
        decorationItem = createImageItem(mResources, res, cx);
        // Added after the background so it draws on top of it.
        addChild(decorationItem);
        
        // 3.创建选中状态下显示的图片
        selectSprite = new UISprite(selectedTexture);
        selectSprite.setSize(wxh, wxh);
        // Placed at (width, width), the cell's upper-right corner. It is added last so the badge
        // draws over the decoration, and it stays hidden until setSelected(true).
        selectSprite.setPosition(width, width);
        selectSprite.setVisible(false);
        addChild(selectSprite);
        
        // Lets the cell receive touch input.
        enableTouch();
    }
    
    /**
     * 创建选择Icon。
     * 
     * @param mResources 资源。
     * @param resID Icon对应的资源Id。
     * @param cx 该Icon的中心坐标值，即宽高的一半。
     * @return 创建的Icon。
     */
    public static UIView createDecorationItem(Resources mResources, int resID, float cx) {
        
        UIView tempTypeItem;
        
        // 1.根据Icon对应的资源Id区分资源
        if (resID == DecorationGridView.dynamicDecorationIds[0]) {
            // 瓢虫DynamicSpriteCamera3DView
            FileHandle g3db = Gdx.files.internal("appmenu/dynamicdecoration/ladybird.g3db");
            // A new Texture is loaded from the internal PNG on every call, so each returned view
            // gets its own texture object.
            Texture bug_texture = new Texture(Gdx.files.internal("appmenu/dynamicdecoration/ladybird.png"));
            
            int rad = DecorationGridView.itemLimits[0];
            // The ladybird and bee views differ only in their start time and in which itemLimits
            // entry is passed as the first animation parameter.
            tempTypeItem = new DynamicSpriteCamera3DView(g3db, bug_texture);
            ((DynamicAnimatable)tempTypeItem).setStartTime(1.0f);
            ((DynamicSpriteCamera3DView)tempTypeItem).setAnimationParams(rad, 1.0f, true, false);
        
        } else if (resID == DecorationGridView.dynamicDecorationIds[1]) {
            // 蜜蜂DynamicSpriteCamera3DView
            FileHandle g3db = Gdx.files.internal("appmenu/dynamicdecoration/bee.g3db");
            Texture bee_texture = new Texture(Gdx.files.internal("appmenu/dynamicdecoration/bee.png"));
            
            int rad = DecorationGridView.itemLimits[1];
            tempTypeItem = new DynamicSpriteCamera3DView(g3db, bee_texture);
            ((DynamicAnimatable)tempTypeItem).setStartTime(3.9f);
            ((DynamicSpriteCamera3DView)tempTypeItem).setAnimationParams(rad, 1.0f, true, false);
            
        } else if (resID == DecorationGridView.dynamicDecorationIds[2]) {
            // FlowerDynamicView
            tempTypeItem = new FlowerDynamicView();
            ((FlowerDynamicView)tempTypeItem).setLoop(false);
        	
        } else if (resID == DecorationGridView.dynamicDecorationIds[3]) {
            // CloverDynamicView
            tempTypeItem = new CloverDynamicView();
            ((CloverDynamicView)tempTypeItem).setLoop(false);
        	
        } else {
            // 图片TextureSpriteView
            Bitmap tempDecorationBitmap = BitmapFactory.decodeResource(mResources, resID);
            
            // The texture is registered with the resource manager under the decimal string of the
            // id, so the same id always maps to the same key.
            Texture tempDecorationIconTexture = 
                    EFResourceManager.getInstance().updateIconTexture("" + resID, tempDecorationBitmap);
            
            tempTypeItem = new TextureSpriteView(tempDecorationIconTexture);
            // The view is sized to the texture's pixel dimensions before layoutSprite, so the
            // sprite is laid out at its native size.
            tempTypeItem.setSize(tempDecorationIconTexture.getWidth(), tempDecorationIconTexture.getHeight());
            ((TextureSpriteView)tempTypeItem).layoutSprite();
            // Only this branch uses cx; the dynamic views are returned unpositioned.
            tempTypeItem.setPosition(cx, cx);
        }
        
        return tempTypeItem;
    }
    
    /**
     * 创建图片装饰。
     * 
     * @param mResources 系统资源。
     * @param res 本Item显示的Icon对应的资源Id。
     * @param cx 该Icon的中心坐标值，即宽高的一半。
     * @return TextureSpriteView实例。
     */
    public UIView createImageItem(Resources mResources, int res, float cx) {
        
        // 1.创建图片显示的Item
        Bitmap tempDecorationBitmap = BitmapFactory.decodeResource(mResources, res);
        
        // Uses the same texture steps as the fallback branch of createDecorationItem, but never
        // builds an animated view.
        Texture tempDecorationIconTexture = 
                EFResourceManager.getInstance().updateIconTexture("" + res, tempDecorationBitmap);
        
        TextureSpriteView imageItem = new TextureSpriteView(tempDecorationIconTexture);
        imageItem.setSize(tempDecorationIconTexture.getWidth(), tempDecorationIconTexture.getHeight());
        imageItem.layoutSprite();
        imageItem.setPosition(cx, cx);
        return imageItem;
    }
    
    public int getResId() {
        
        return resId;
    }
    
    /**
     * 设置选中状态。
     * 
     * @param flag true:设置选中状态; false:设置非选中状态。
     */
    public void setSelected(boolean flag) {
        
        // Only the badge's visibility changes. The cell keeps no selected flag of its own, so
        // callers must track which cell is selected.
        selectSprite.setVisible(flag);
    }
}
