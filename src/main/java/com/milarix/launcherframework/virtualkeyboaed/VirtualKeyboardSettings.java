/*
 * Stores the virtual keyboard's screen height in the default shared preferences and derives an
 * unlock flag from it. updateUnlockState compares a new height with the stored one, so it has to
 * run before setScreenHeightInVirtualKeyboard saves that height; otherwise the two heights always
 * match.
 */
package com.milarix.launcherframework.virtualkeyboaed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class VirtualKeyboardSettings {
    public static void setScreenHeightInVirtualKeyboard(Context context, int height) {
        Log.d("fyh", "setScreenHeightInVirtualKeyboard->" + height);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("virtual_keyboard_screen_height",height);
        editor.commit();
    }

    public static int getScreenHeightInVirtualKeyboard(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("virtual_keyboard_screen_height", 0);
    }

    public static void updateUnlockState(Context context, int height) {
        Log.d("fyh", "setNeedUnlockAction->" + height);
        int lastHeight = getScreenHeightInVirtualKeyboard(context);
        boolean needUnlock;
        // The stored height reads as 0 until it is first written, so an unset height gives true.
        // For example, stored 1920 with new 1920 gives true, while new 1080 gives false.
        if(lastHeight <= 0){
            needUnlock = true;
        }else if(lastHeight == height){
            needUnlock = true;
        }else{
            needUnlock = false;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // No method of this class reads this flag back.
        editor.putBoolean("virtual_keyboard__unlock",needUnlock);
        editor.commit();
    }
}
