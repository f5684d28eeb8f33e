/*
 * Static helpers shared across the launcher: a slot for the model's "add" shortcut, heap logging,
 * a board check saved into LauncherConfig, string and intent formatting, widget preview and bind
 * helpers, system bar sizes read from the platform's own resources, a network check, and a
 * localized string lookup. getString builds two candidate paths, language-specific first, and
 * hands each to readString. readString opens the file from assets or from the launcher folder on
 * the save path and pull-parses it for the matching string element. The caller gets the key back
 * when neither file yields a value.
 */
package com.milarix.launcherframework.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Xml;

import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.config.LauncherConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Small helpers shared by the framework and the launcher.
 */
public class LFUtils {

    /** Value of getPreviewImage when the provider has no preview. */
    private static final int NO_PREVIEW = -999;

    /** The model's "add" shortcut that a recommended folder shows last. */
    public static ShortcutItemInfo addBtn;

    /**
     * Returns whatever setAddBtn or a direct write to the public field last stored; null until
     * then.
     */
    public static ShortcutItemInfo getAddBtn() {
        return addBtn;
    }

    public static void setAddBtn(ShortcutItemInfo info) {
        addBtn = info;
    }

    public static void printMemory(String tag) {
        Runtime rt = Runtime.getRuntime();
        // Used heap is total minus free, in whole KiB by integer division, e.g. total 8388608 and
        // free 2097152 bytes log "used:6144K".
        Logger.logInfo("memory", tag + " used:" + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K max:"
                + rt.maxMemory() / 1024 + "K");
    }

    /** Stores whether the device has a Qualcomm board. */
    public static void initIsQCOM(Context context) {
        // Lower-casing with Locale.US keeps the match independent of the device locale; "qcom" or
        // "msm" anywhere in either field counts, e.g. "qcom msm8974".
        String hw = (Build.HARDWARE + " " + Build.BOARD).toLowerCase(Locale.US);
        LauncherConfig.setQcom(context, hw.contains("qcom") || hw.contains("msm"));
    }

    public static String toIntentString(Intent intent) {
        // A null intent gives an empty string rather than null; flags 0 gives the plain URI form
        // without the intent: scheme.
        return intent == null ? "" : intent.toUri(0);
    }

    public static String trimAllSpace(String s) {
        // \s matches every whitespace character, inner ones too, so "a b\tc" becomes "abc"; null
        // passes through.
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** Widget providers can be bound by the launcher itself from API 16 on. */
    public static boolean isNeedShowAllWidget(Context context) {
        // JELLY_BEAN is API level 16; the context is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static int getPreviewImage(AppWidgetProviderInfo info) {
        // A previewImage of 0 means the provider declared none, so callers compare against
        // NO_PREVIEW; any other resource id is returned unchanged.
        return info.previewImage == 0 ? NO_PREVIEW : info.previewImage;
    }

    public static Drawable getDrawableForDensity(Resources resources, int id, int dpi) {
        return resources.getDrawableForDensity(id, dpi);
    }

    /** Binds through the manager's bindAppWidgetId where the platform has it; false otherwise. */
    public static boolean bindAppWidgetId(AppWidgetManager manager, int appWidgetId, ComponentName provider) {
        try {
            // Looked up by reflection with the (int, ComponentName) signature; a missing method,
            // refused access or an exception from the call itself all end in the catch and give
            // false.
            Method m = AppWidgetManager.class.getMethod("bindAppWidgetId", int.class, ComponentName.class);
            m.invoke(manager, appWidgetId, provider);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getSystemNavigationBarHeight() {
        // Both bar heights come from the platform's "android" dimens, so they are 0 on a system
        // that defines no such resource.
        return getSystemDimension("navigation_bar_height");
    }

    public static int getSystemStatusHeight(Context context) {
        return getSystemDimension("status_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 for an unknown name, which is why only a positive id is resolved
        // to pixels.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        // The service can be null; then, and also when there is no active network or it is not
        // connected, the answer is false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text of &lt;string name="key"&gt; from dir + "values-&lt;language&gt;/strings.xml",
     * else from dir + "values/strings.xml"; dir is an asset folder, or a folder under the
     * launcher's SD folder when isSdcard. The key itself when neither has it.
     */
    public static String getString(Context context, String dir, String key, boolean isSdcard) {
        // Ensures a separator, so "themes/blue" becomes "themes/blue/values-en/strings.xml".
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        // Only the language code is used, e.g. "en"; the region is ignored.
        String lang = Locale.getDefault().getLanguage();
        // Order matters: the language folder is tried before the default values folder.
        String[] files = {dir + "values-" + lang + "/strings.xml", dir + "values/strings.xml"};
        for (String f : files) {
            // Null means the file is absent or unreadable or lacks the key; any of these moves on
            // to the next file.
            String value = readString(context, f, key, isSdcard);
            if (value != null) {
                return value;
            }
        }
        // Neither file had the key, so the key itself stands in as the text.
        return key;
    }

    private static String readString(Context context, String file, String key, boolean isSdcard) {
        InputStream in = null;
        try {
            if (isSdcard) {
                // With no save path there is nowhere to look, so no value.
                String root = LFFileUtils.getSavePath(context);
                if (root == null) {
                    return null;
                }
                // The path is relative to the launcher folder under the save root.
                File f = new File(root + File.separator + LFFileUtils.LF_LAUNCHER_FOLDER, file);
                if (!f.exists()) {
                    return null;
                }
                in = new FileInputStream(f);
            } else {
                in = context.getAssets().open(file);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks events to the end of the document; the first string element whose name
            // attribute equals key wins and nextText returns its text.
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && key.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText();
                }
            }
        } catch (Exception e) {
            // a missing or unreadable file has no strings
        } finally {
            // Runs on every exit, including the early return of a found value, so the stream is
            // always closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
