/*
 * Creates a plugin object from an installed APK. It finds activities that answer
 * IPlugin.LQ_WIDGET_ACTION and keeps those in the requested package whose signature matches the
 * host app. For each, it reads the widget id from meta-data, wipes and recreates an output
 * directory named after that id, and loads the activity's class with a new DexClassLoader. It
 * returns onCreatePlugin(context) from the first entry that succeeds, or null when no entry
 * qualifies or every attempt throws.
 */
package com.milarix.launcher.lqwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

public class PFPluginFactory {

    public static Object makePluginFromApk(Context context, String pkgName){
        Class<?> pluginMianClass = null;
        Object plugin = null;
        Intent intent = new Intent();
        intent.setAction(IPlugin.LQ_WIDGET_ACTION);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> widgetList = packageManager.queryIntentActivities(intent, 0);

        DexClassLoader cl;
        for (ResolveInfo info : widgetList) {

            String widgetClassName = info.activityInfo.name;
            String widgetPakageName = info.activityInfo.packageName;

            // pkgName must be non-null; entries from any other package are skipped.
            if (!pkgName.equals(widgetPakageName)) {
                continue;
            }

            // Only packages signed with the same key as the host app are loaded.
            if (packageManager.checkSignatures(context.getPackageName(), widgetPakageName)
                    != PackageManager.SIGNATURE_MATCH) {
                continue;
            }

            // The installed APK file serves as the dex source.
            String jarPath = info.activityInfo.applicationInfo.sourceDir;

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(widgetPakageName,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Packages whose lookup failed or that declare no meta-data are skipped.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                continue;
            }
            // Bundle.getInt returns 0 when the key is absent, so such plugins all use the
            // directory "widget/0".
            long widgetID = applicationInfo.metaData.getInt(IPlugin.LQ_BUNDLE_WIDGET_ID);
            int pluginID = (int) widgetID;

            // For example, id 42 gives "<dataDir>/widget/42".
            String dexoutpath = context.getApplicationInfo().dataDir + File.separator + "widget" + File.separator
                    + pluginID;

            // Emptied and recreated before every load, so no optimized output from an earlier load
            // is left in the directory.
            checkOptimizedFile(dexoutpath);
            ClassLoader parentClassLoader = context.getClassLoader();
            try {
                cl = new DexClassLoader(jarPath, dexoutpath, null, parentClassLoader);
                pluginMianClass = cl.loadClass(widgetClassName);
                // The first success ends the loop; an exception from loading, instantiation or a
                // failed cast is printed and the next entry is tried.
                plugin = ((IPlugin) pluginMianClass.newInstance()).onCreatePlugin(context);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return plugin;
    }

    /**
     * Deletes the directory and its contents, then recreates it; a regular file at that path is
     * left as it is, and mkdirs is skipped.
     */
    private static void checkOptimizedFile(String dexOptName) {
        File optimizedFile = new File(dexOptName);
        deleteFile(optimizedFile);
        if (!optimizedFile.exists()) {
            optimizedFile.mkdirs();
        }
    }

    /**
     * Recursively deletes subdirectories and files, then the directory itself; entries that are
     * neither a directory nor a file are left in place.
     */
    private static void deleteFile(File optimizedFile) {
        if (optimizedFile == null || !optimizedFile.exists()) {
            return;
        }

        if (optimizedFile.isDirectory()) {
            File[] childFile = optimizedFile.listFiles();
            int childCount = childFile.length;

            if (childCount > 0) {
                File file = null;
                for (int i = 0; i < childCount; i++) {
                    file = childFile[i];

                    if (file.isDirectory()) {
                        deleteFile(file);
                    } else if (file.isFile()) {
                        file.delete();
                    }
                }
            }
            optimizedFile.delete();
        }
    }
}
