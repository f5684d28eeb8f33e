/*
 * Looks up a string resource by name in the context's own package and formats it with the package
 * name as its single argument.
 */
package com.milarix.launcher.views.relatedapp;

import android.content.Context;

public class ResourceHelper {

	/**
	 * 查找字符串资源并用pkgName格式化；没有该资源时返回空字符串
	 * @param context
	 * @param resName
	 * @param pkgName
	 * @return String
	 */
    public static String getString(Context context, String resName, String pkgName) {
        return lookupString(context, "string", resName, pkgName);
    }

    private static String lookupString(Context context, String resType, String resName, String pkgName) {
        int id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, which yields an empty string.
        if (id > 0) {
        	return context.getString(id, pkgName);
        }
        return "";
    }
 
}
