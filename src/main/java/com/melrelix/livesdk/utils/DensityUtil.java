package com.melrelix.livesdk.utils;

import android.content.Context;

/**
 * dip to pixel conversion; dipToPx and dip2px are the same call.
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }
}
