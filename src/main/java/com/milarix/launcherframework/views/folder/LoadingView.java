/*
 * Shows a looping three-frame loading spinner. The constructor loads folder_refresh0 to
 * folder_refresh2 from folderRefresh.atlas into mRegion, shows the first frame in a child sprite,
 * and sizes the view to it with a centred anchor. runAnimation then repeats the frames on that
 * sprite until stopAnimation. The atlas is loaded once, held in a field and disposed with the
 * view.
 */
package com.milarix.launcherframework.views.folder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIAnimateAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class LoadingView extends UIView {
    /**
     * Frames in play order, filled by initView.
     */
    protected Array<TextureRegion> mRegion = new Array<TextureRegion>();
    protected UISprite             mAnimationSprite;
    protected TextureAtlas atlas;

    public LoadingView() {
        super();

        initView();
        setAnchorPoint(0.5f, 0.5f);
    }

    public void dispearAction(UIAction.UIActionAdapter actionAdapter) {
    }

    public void runAnimation() {
        if (mAnimationSprite == null) {
            return;
        }
        if (mRegion == null || mRegion.size <= 0) {
            return;
        }

        // Each frame lasts 0.030 seconds, so one loop of three frames takes 0.09 seconds;
        // PlayMode.LOOP wraps back to the first frame.
        Animation animation = new Animation(0.030f, mRegion);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        UIRepeatForeverAction mRepeatAction = UIRepeatForeverAction
                .obtain(UIAnimateAction.obtain(0.1f, animation));
        // Clearing earlier actions first keeps repeated calls from stacking several
        // forever-repeating animations.
        mAnimationSprite.stopAllActions();
        mAnimationSprite.runAction(mRepeatAction);
    }

    public void stopAnimation() {
        if (mAnimationSprite != null) {
            mAnimationSprite.stopAllActions();
        }
    }

    /**
     * 从内部路径读取.atlas文件(仅首次调用时加载)并返回一个AtlasRegion
     *
     * @param path .atlas文件的路径
     * @param region 要返回的资源的name
     * @return 找到的AtlasRegion, 找不到时为null
     */
    public TextureAtlas.AtlasRegion getTextureRegionAbsolutePath(String path, String region) {
        if (atlas == null){
            FileHandle fileHandle = Gdx.files.internal( path);
            atlas = new TextureAtlas(fileHandle);
        }
        return atlas.findRegion(region);
    }

    protected void initView() {
        // Runs from the constructor after the field initialisers, so mRegion exists and atlas is
        // still null; this first lookup loads the atlas. Linear filtering is set on the first
        // frame's texture.
        TextureRegion region0 = getTextureRegionAbsolutePath( "folderRefresh.atlas","folder_refresh0");
        region0.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mRegion.add(region0);
        TextureRegion region1 = getTextureRegionAbsolutePath("folderRefresh.atlas","folder_refresh1");
        mRegion.add(region1);
        TextureRegion region2 = getTextureRegionAbsolutePath("folderRefresh.atlas","folder_refresh2");
        mRegion.add(region2);

        mAnimationSprite = new UISprite(region0);
        this.setSize(mAnimationSprite.getSize());
        // Places the sprite at the view's centre point.
        mAnimationSprite.setPosition(getWidth() / 2f, getHeight() / 2f);
        this.addChild(mAnimationSprite);
    }

    public void reSetPos() {
    }

    @Override
    public void dispose() {
        super.dispose();
        // The atlas and its page textures belong to this view alone.
        if (atlas != null) {
            atlas.dispose();
            // Clearing the field lets getTextureRegionAbsolutePath load a fresh atlas if it is
            // called after disposal.
            atlas = null;
        }
    }
}
