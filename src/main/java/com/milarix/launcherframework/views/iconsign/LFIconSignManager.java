/*
 * Lazily created singleton that builds unread-sign icons. setupData must run first: it reads the
 * two resource switches and resolves the default browser package, and until then every create call
 * returns null. A create call gives a browser sign icon when the shortcut's component package is
 * the resolved browser, a plain sign icon otherwise, and null when signs are off or info is null.
 */
package com.milarix.launcherframework.views.iconsign;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;

/**
 * Makes the sign icons. Sign icons are on when R.bool.lf_icon_sign_view_config is true; the
 * browser gets its own sign icon when R.bool.lf_icon_sign_view_browser_config is true too. A null
 * result means the caller makes a plain icon.
 */
public class LFIconSignManager {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * create two instances.
     */
    private static LFIconSignManager sInstance;

    /**
     * False until setupData has read R.bool.lf_icon_sign_view_config.
     */
    private boolean mSignEnabled;
    /**
     * Can only be true when mSignEnabled is, because of the && in setupData.
     */
    private boolean mBrowserSignEnabled;
    /**
     * Package of the activity that handles an http VIEW intent; null when browser signs are off or
     * nothing resolves.
     */
    private String mBrowserPackage;

    public static synchronized LFIconSignManager getInstance() {
        if (sInstance == null) {
            sInstance = new LFIconSignManager();
        }
        return sInstance;
    }

    /** Reads the switches and finds the default browser. */
    public void setupData() {
        // Without a Gdx context the switches keep their previous values, false on a fresh
        // instance.
        if (Gdx.cntx == null) {
            return;
        }
        Context context = (Context) Gdx.cntx.getApplicationContext();
        mSignEnabled = context.getResources().getBoolean(R.bool.lf_icon_sign_view_config);
        // The && short-circuits, so the browser switch is only read when signs are enabled.
        mBrowserSignEnabled = mSignEnabled && context.getResources().getBoolean(R.bool.lf_icon_sign_view_browser_config);
        // Reset first so a repeat call that finds no browser does not keep the old package.
        mBrowserPackage = null;
        if (mBrowserSignEnabled) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            ResolveInfo ri = context.getPackageManager().resolveActivity(view, 0);
            if (ri != null && ri.activityInfo != null) {
                mBrowserPackage = ri.activityInfo.packageName;
            }
        }
    }

    private boolean isBrowser(ShortcutItemInfo info) {
        ComponentName cn = info.intent == null ? null : info.intent.getComponent();
        // equals against a null mBrowserPackage is false, so no shortcut counts as the browser
        // until one is resolved.
        return mBrowserSignEnabled && cn != null && cn.getPackageName().equals(mBrowserPackage);
    }

    public AppIconView createAppSignIcon(String cn, boolean portrait, ShortcutItemInfo info, int cellWidth,
            int cellHeight, int textWidth, int textHeight, LFRectangle iconRect, LFRectangle textRect,
            float textSize, int landTextWidth, int landTextHeight, LFRectangle landIconRect,
            LFRectangle landTextRect, float landTextSize, LFTextFactory factory) {
        if (!mSignEnabled || info == null) {
            return null;
        }
        // A null title becomes "" for the icon's label.
        String title = info.title == null ? "" : info.title.toString();
        if (isBrowser(info)) {
            // The shortcut's own intent is handed over as the sign intent.
            return new AppIconSignViewBrowser(info.intent, title, portrait, cellWidth, cellHeight, textWidth,
                    textHeight, iconRect, textRect, textSize, landTextWidth, landTextHeight, landIconRect,
                    landTextRect, landTextSize, factory);
        }
        return new AppIconSignView(title, portrait, cellWidth, cellHeight, textWidth, textHeight, iconRect,
                textRect, textSize, landTextWidth, landTextHeight, landIconRect, landTextRect, landTextSize, factory);
    }

    /** A sign icon without a title, for the dock. */
    public AppIconView createAppSignIconNoTitle(Context context, ShortcutItemInfo info, int iconWidth, int iconHeight) {
        if (!mSignEnabled || info == null) {
            return null;
        }
        // One rectangle covering the whole icon serves both orientations; the text rects are null,
        // font sizes 0 and the factory null, since there is no title.
        LFRectangle bounds = new LFRectangle(0, 0, iconWidth, iconHeight);
        AppIconView icon;
        if (isBrowser(info)) {
            icon = new AppIconSignViewBrowser(info.intent, null, true, iconWidth, iconHeight, iconWidth, iconHeight,
                    bounds, null, 0, iconWidth, iconHeight, bounds, null, 0, null);
        } else {
            icon = new AppIconSignView(null, true, iconWidth, iconHeight, iconWidth, iconHeight, bounds, null, 0,
                    iconWidth, iconHeight, bounds, null, 0, null);
        }
        // Item info is attached here, after the choice of class, so both kinds carry the shortcut.
        icon.setItemInfo(info);
        return icon;
    }
}
