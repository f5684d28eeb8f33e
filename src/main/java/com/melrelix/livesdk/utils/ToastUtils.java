/*
 * Shows short toasts whose text is looked up as a string resource name. Showing the same name
 * again, ignoring case, cancels the earlier toast before the new one is shown.
 */
package com.melrelix.livesdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static String lastText = "";
    private static Toast lastToast = null;

    public static void showToast(Context context, String text) {
        if (lastText.equalsIgnoreCase(text) && lastToast != null) {
            lastToast.cancel();
        }

        lastText = text;
        lastToast = Toast.makeText(context, ResourceUtils.getStringRes(context, text), Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
