package com.milarix.launcherframework.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast with a custom view and a duration in milliseconds: a short toast up to two seconds,
 * a long one above.
 */
public class LFToast {
    private final Toast mToast;

    public LFToast(Context context) {
        mToast = new Toast(context);
    }

    public void setmNextView(View view) {
        mToast.setView(view);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void setmDuration(int millis) {
        mToast.setDuration(millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void show() {
        mToast.show();
    }

    public void hide() {
        mToast.cancel();
    }
}
