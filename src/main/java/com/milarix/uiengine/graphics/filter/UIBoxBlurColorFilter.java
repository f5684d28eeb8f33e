/*
 * Stores separate horizontal and vertical blur radii and passes them, together with the pixmap's
 * native handle, to a native box blur on Android.
 */
package com.milarix.uiengine.graphics.filter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapInternals;
import com.milarix.uiengine.graphics.UIColorFilter;

/**
 * 模糊处理
 *
 */
public class UIBoxBlurColorFilter extends UIColorFilter
{
    private int blurRadiusX;
    private int blurRadiusY;

    public UIBoxBlurColorFilter(int blurRadiusX, int blurRadiusY)
    {
        this.blurRadiusX = blurRadiusX;
        this.blurRadiusY = blurRadiusY;
    }

    private native static void nativeApplyBoxBlurColorFilter (long nativePixmap, int blurRadiusX, int blurRadiusY);

    @Override
    public void apply (Pixmap pixmap)
    {
        // On any other application type apply does nothing, so the pixmap keeps its pixels.
        if (Gdx.app.getType() == Application.ApplicationType.Android)
        {
            nativeApplyBoxBlurColorFilter(PixmapInternals.nativePixmap(pixmap), blurRadiusX, blurRadiusY);
        }
    }
}
