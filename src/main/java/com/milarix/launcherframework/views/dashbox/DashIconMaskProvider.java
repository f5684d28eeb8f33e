/*
 * Turns theme image resources, named by the keys in DashIconConfig, into textures for drawing
 * decorated icons. Each public getter passes one key to a makeTexture overload. That overload
 * returns the texture EFResourceManager already holds for the key. Otherwise it builds one from
 * the key's bitmap through LFIconManager and registers it with updateIconTexture under the same
 * key, so later calls reuse it. A null result means the theme has no bitmap for that key.
 */
package com.milarix.launcherframework.views.dashbox;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.icon.LFIconManager;

/**
 * Dash icon mask provider.
 */
public class DashIconMaskProvider {
    
    public static Texture getMaskTexture() {
        return makeTexture(DashIconConfig.LQ_THEME_DASH_BG);
    }

    public static Texture getFrontBoardTexture() {
        return makeTexture(DashIconConfig.LQ_THEME_DASH_FRONT);
    }

    public static Texture getProgressTexture() {
        return makeTexture(DashIconConfig.LQ_THEME_DASH_PROGRESS);
    }
    
    /**
     * Unlike the other getters, the progress background is fitted to the icon-text icon size, used
     * for both width and height, so the result is square.
     */
    public static Texture getProgressBGTexture() {
    	LFIconManager mLFIconManager = LFIconManager.getInstance();
    	int iconWidth = mLFIconManager.getIconTextIconSize();
    	int iconHeight = mLFIconManager.getIconTextIconSize();
        return makeTexture(DashIconConfig.LQ_THEME_DASH_PROGRESS_BG,iconWidth, iconHeight);
    }

    private static Texture makeTexture(String key) {
        Texture texture = null;
        EFResourceManager mResManager = EFResourceManager.getInstance();
        LFIconManager mLFIconManager = LFIconManager.getInstance();
        if (mResManager.hasTexture(key)) {
        	texture = mResManager.getTexture(key);
        } else {
        	Bitmap bitmap = mResManager.getBitmap(key, null);
        	// With no bitmap nothing is registered and null is returned, so the next call repeats
        	// the lookup.
        	if (bitmap != null) {
                // try to get exist theme bitmap.
                texture = mResManager.updateIconTexture(key,
                            mLFIconManager.createOtherIconBitmap(bitmap, 0));
        	}
        }
        return texture;
    }
    
    private static Texture makeTexture(String key,int cellWidth, int cellHeight) {
        Texture texture = null;
        EFResourceManager mResManager = EFResourceManager.getInstance();
        LFIconManager mLFIconManager = LFIconManager.getInstance();
        if (mResManager.hasTexture(key)) {
        	texture = mResManager.getTexture(key);
        } else {
        	Bitmap bitmap = mResManager.getBitmap(key, null);
        	if (bitmap != null) {
                // try to get exist theme bitmap.
                texture = mResManager.updateIconTexture(key,
                            mLFIconManager.createOtherIconBitmap(bitmap, 0, cellWidth, cellHeight));
        	}
        }
        return texture;
    }
}
