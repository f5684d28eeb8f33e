package com.melrelix.livesdk.modules.points;

import android.content.Context;

import com.melrelix.live.R;

/**
 * Tells that the points are not enough for the theme; "get points" opens the points centre.
 */
public class PointNotEnoughDialog extends PointsDialog {

    public PointNotEnoughDialog(Context context, int theme) {
        super(context, theme, R.string.nq_point_not_enough_msg, PointsCenterActivity.class);
    }
}
