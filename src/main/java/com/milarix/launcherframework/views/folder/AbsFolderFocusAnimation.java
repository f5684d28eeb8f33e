package com.milarix.launcherframework.views.folder;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINode;

/**
 * The abstract folder focus animation.
 * (Folder Icon only) 
 *
 */
public abstract class AbsFolderFocusAnimation {

    /**
     * the parent node.
     */
    protected UINode mParent;
    
    protected float mWidth;
    
    protected float mHeight;
    
    protected float mX;

    protected float mY;

    protected UINode mBackgroundNode;

    protected Texture mBackgroundTexture;

    /**
     * Whether the background node is owned by this animation and disposed with it.
     */
    protected boolean isTempNode = true;

    /**
     * Constructor.
     *
     * @param parent
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public AbsFolderFocusAnimation(UINode parent, float x, float y, float width, float height) {

        mParent = parent;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;

        // Fallback surface size for when Gdx.graphics is not yet available. It differs from the
        // other constructor's fallback.
        int w = 1080;
        int h = 1920;
        if (Gdx.graphics != null) {
            w = Gdx.graphics.getWidth();
            h = Gdx.graphics.getHeight();
        }
        setupLayout(w, h);
    }

    /**
     * Constructor.
     *
     * @param parent node
     * @param fcs    the background node
     */
    public AbsFolderFocusAnimation(UINode parent, UINode fcs) {

        mParent = parent;
        mBackgroundNode = fcs;
        // The caller owns fcs, so dispose() leaves it attached and undisposed.
        isTempNode = false;

        // fcs must be non-null. Its bounds are copied once, so later moves of fcs are not tracked
        // until updateLayout.
        mX = mBackgroundNode.getX();
        mY = mBackgroundNode.getY();
        mWidth = mBackgroundNode.getWidth();
        mHeight = mBackgroundNode.getHeight();

        int w = 480;
        int h = 800;
        if (Gdx.graphics != null) {
            w = Gdx.graphics.getWidth();
            h = Gdx.graphics.getHeight();
        }
        setupLayout(w, h);
    }

    /**
     * Resize the layout.
     *
     * @param w render surface width
     * @param h render surface height
     */
    protected void setupLayout(int w, int h) {
        // Any orientation other than portrait or landscape runs no layout at all.
        int currentOrientation = LFScreenOrientaionUtils.getOrientation();
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setupPortraitLayout(w, h);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeLayout(w, h);
        }
    }

    /**
     * setup portrait layout.
     *
     * @param w
     * @param h
     */
    protected abstract void setupPortraitLayout(int w, int h);

    /**
     * setup landscape layout.
     *
     * @param w
     * @param h
     */
    protected abstract void setupLandscapeLayout(int w, int h);

    /**
     * Update the node when the theme is changed.
     *
     * @param parent the parent node
     * @param fcs    the background node
     */
    public void updateLayout(UINode parent, UINode fcs) {

        // Unlike the constructors, this does not rerun setupLayout. It only re-reads the bounds
        // and marks the node as externally owned.
        mParent = parent;
        mBackgroundNode = fcs;
        isTempNode = false;

        mX = mBackgroundNode.getX();
        mY = mBackgroundNode.getY();
        mWidth = mBackgroundNode.getWidth();
        mHeight = mBackgroundNode.getHeight();
    }

    /**
     * play a icon focus animation.
     */
    public abstract void playFocusAnimation();

    /**
     * play a icon lost focus animation.
     */
    public abstract void playLostFocusAnimation();

    /**
     * play a icon lost focus animation.
     * 
     * @param add
     */
    public abstract void playLostFocusAnimation(boolean add);

    /**
     * for overide to set background.
     */
    protected abstract void onCreateBackground();

    /**
     * for overide to initialize background.
     */
    protected abstract void initializeBackground();

    /**
     * dispose.
     */
    public void dispose() {

        // Only a node this animation created is detached and disposed. A borrowed node is just
        // dropped.
        if (mBackgroundNode != null && isTempNode) {
            mBackgroundNode.removeFromParent();
            mBackgroundNode.dispose();
        }
        mBackgroundTexture = null;
        mParent = null;
        mBackgroundNode = null;
    }

    /**
     * @return the theme folder icon of default.
     */
    public Texture getDefaultThemeFolderIcon() {
        // The texture is cached under "theme_folder_icon". The first call builds it from the
        // bitmap with the overlay applied, and later calls reuse it. Returns null when no bitmap
        // is available.
        EFResourceManager manager = EFResourceManager.getInstance();
        if (manager.hasTexture("theme_folder_icon")) {
            return manager.getIconTexture("theme_folder_icon");
        }
        LFIconManager iconmanager = LFIconManager.getInstance();
        Bitmap bitmap = manager.getIconBitmap("theme_folder_icon").bitmap;
        if (bitmap != null) {
            bitmap = iconmanager.createOverlayIconBitmap(bitmap);
        }
        if (bitmap != null) {
            return manager.updateIconTexture("theme_folder_icon", bitmap);
        }
        return null;
    }

}
