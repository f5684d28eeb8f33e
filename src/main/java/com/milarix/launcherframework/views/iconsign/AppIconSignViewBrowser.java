package com.milarix.launcherframework.views.iconsign;

import android.content.Intent;

import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;

/**
 * The browser's sign icon: while its sign shows, a tap goes to the SDK's badge handler with the
 * sign intent instead of opening the browser. The tap clears the sign.
 */
public class AppIconSignViewBrowser extends AppIconSignView implements LFIconSignInterface {

    private final Intent mSignIntent;

    public AppIconSignViewBrowser(Intent signIntent, String appname, boolean portrait, int width, int height,
            int iconTextWidth, int iconTextHeight, LFRectangle iconRect, LFRectangle appRect, float fontSize,
            int landIconWidth, int landIconHeight, LFRectangle landIconRect, LFRectangle landAppRect,
            float landscapeFontSize, LFTextFactory factory) {
        super(appname, portrait, width, height, iconTextWidth, iconTextHeight, iconRect, appRect, fontSize,
                landIconWidth, landIconHeight, landIconRect, landAppRect, landscapeFontSize, factory);
        mSignIntent = signIntent;
    }

    public boolean hasBrowserIconSign() {
        return mUnreadSign != null && mUnreadSign.isVisible();
    }

    public Intent getIntent() {
        return mSignIntent == null ? null : new Intent(mSignIntent);
    }

    @Override
    public void onClickIconSign() {
        hideUnreadSign();
    }
}
