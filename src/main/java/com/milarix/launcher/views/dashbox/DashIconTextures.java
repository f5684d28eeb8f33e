/*
 * Loads the textures that decorate a dash icon by resource key: the mask, the front overlay, the
 * progress image and the progress background. Each getter delegates to one of two loaders. A
 * loader returns the texture already held by the resource manager under that key. Otherwise it
 * fetches the bitmap, lets the icon manager turn it into an icon-style bitmap, and stores the
 * result as an icon texture under the same key. Null comes back when neither a texture nor a
 * bitmap exists.
 */
package com.milarix.launcher.views.dashbox;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.icon.LFIconManager;

/**
 * Dash图标纹理管理类
 */
public class DashIconTextures {

    public static Texture getMaskTexture() {
        return loadDashTexture("dashicon_bg");
    }

    public static Texture getFrontTexture() {
        return loadDashTexture("dashicon_front");
    }

    public static Texture getProgressTexture() {
        return loadDashTexture("dashicon_progress");
    }

    /**
     * The background is built square, at the icon-text icon size in both dimensions. That size
     * only matters the first time; once the key is cached, later calls return the stored texture
     * even if the icon size has changed.
     */
    public static Texture getProgressBgTexture() {
        LFIconManager iconManager = LFIconManager.getInstance();
        int iconWidth = iconManager.getIconTextIconSize();
        int iconHeight = iconManager.getIconTextIconSize();
        return loadDashTextureSized("dashicon_progress_bg", iconWidth, iconHeight);
    }

    /**
     * The same key serves as both the bitmap name and the cache key, so the first call builds the
     * texture and later calls reuse it.
     */
    private static Texture loadDashTexture(String resKeyTex) {
        Texture texture = null;
        EFResourceManager resManager = EFResourceManager.getInstance();
        LFIconManager iconManager = LFIconManager.getInstance();

        if (resManager.hasTexture(resKeyTex)) {
            texture = resManager.getTexture(resKeyTex);
        } else {

            Bitmap maskBmp = resManager.getBitmap(resKeyTex, null);


            if (maskBmp != null) {
                Bitmap newBitmap = iconManager.createOtherIconBitmap(maskBmp, 0);


                texture = resManager.updateIconTexture(resKeyTex, newBitmap);
            }
        }
        return texture;
    }

    /**
     * This works like loadDashTexture, except the icon bitmap is produced at the given width and
     * height.
     */
    private static Texture loadDashTextureSized(String resKeyTex, int iconWidth, int iconHeight) {
        Texture texture = null;
        EFResourceManager resManager = EFResourceManager.getInstance();
        LFIconManager iconManager = LFIconManager.getInstance();

        if (resManager.hasTexture(resKeyTex)) {
            texture = resManager.getTexture(resKeyTex);
        } else {

            Bitmap maskBmp = resManager.getBitmap(resKeyTex, null);

            if (maskBmp != null) {
                Bitmap newBitmap = iconManager.createOtherIconBitmap(maskBmp, 0, iconWidth, iconHeight);


                texture = resManager.updateIconTexture(resKeyTex, newBitmap);
            }
        }
        return texture;
    }

}
