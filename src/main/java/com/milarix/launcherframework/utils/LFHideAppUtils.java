/*
 * Decides which packages the launcher hides, using the lf_config_hide_package string array loaded
 * once into a static list.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;

import com.milarix.launcherframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏应用api
 */
public class LFHideAppUtils {

    private static boolean mHideArrayLoadFinished = false;
    private static List<String> hidePackageList = new ArrayList<String>(0);

    public static synchronized List<String> getHideIconPackageList(Context context) {
        // The flag is set only after loading, so the array is read on the first call alone; this
        // method guards both the flag and the list with the class lock.
        if (mHideArrayLoadFinished) {
            return hidePackageList;
        }
        String[] hiddenArray = context.getResources().getStringArray(R.array.lf_config_hide_package);
        for (String pkgStr : hiddenArray) {
            hidePackageList.add(pkgStr);
        }
        mHideArrayLoadFinished = true;
        return hidePackageList;
    }

    public static boolean needHideApplication(Context context, String compentName) {
        boolean isneedHide = true;
        // A null name counts as hidden; otherwise the name must equal an array entry exactly.
        if (null != compentName) {
            getHideIconPackageList(context);
            isneedHide = hidePackageList.contains(compentName);
        }
        return isneedHide;
    }

}
