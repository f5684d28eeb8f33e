package com.melrelix.livesdk.modules.points;

import android.content.Context;

import com.melrelix.live.R;

/**
 * Tells that the points are not enough for the theme (themeId) and offers the apps that give
 * points: "get points" opens their list.
 */
public class PointAppDialog extends PointsDialog {
    private final String mThemeId;

    public PointAppDialog(Context context, int theme, String themeId) {
        super(context, theme, R.string.nq_point_app_tip, PointAppListActivity.class);
        mThemeId = themeId;
    }
}
