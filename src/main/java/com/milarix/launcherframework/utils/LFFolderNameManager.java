/*
 * Supplies the title for a newly created launcher folder: whatever component is passed,
 * getNewFolderNameByType returns the folder_default_name string resource from the given context.
 * The setup and dispose methods have empty bodies, so calling them in any order has no effect.
 */
package com.milarix.launcherframework.utils;

import android.content.ComponentName;
import android.content.Context;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.resources.LFR;

import java.util.HashMap;

/**
 * Provides the name for newly created folders.
 */
public class LFFolderNameManager {

    private static HashMap<String, String> newFolderName = new HashMap<String, String>(0);

    /**
     * Always returns the default folder name.
     */
    public static String getNewFolderNameByType(Context context, ComponentName cName) {
    	R.string stringRes = LFR.string;
        return context.getString(R.string.folder_default_name);
    }

    public static void setupFolderNameData(Context context) {
    }

    public static void disposeFolderNameData(){
    }
}
