/*
 * Builds host views for plugin widgets by loading each widget's main class from a jar inside the
 * app's private data directory. The loaded class must be a Creator, and its onCreate must return
 * an LQWidgetPluginView, which is centred inside a new LFAppWidgetHostView. The host is returned
 * in every case; it has no child and no item info when any step fails.
 */
package com.milarix.launcher.lqwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.milarix.launcher.oldgdx.help.Creator;
import com.milarix.launcherframework.utils.LFUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;

public class LQWidgetUtils {
    /**
     * Shared lock so that asynchronous XML loads run one after another.
     */
    private static Object sLock = new Object();

    private final static String LQWIDGET = "lqwidget";

    public static void loadLQAppWidget(Context context) {
    }

    @SuppressLint("NewApi")
    public static LFAppWidgetHostView createViewFromUpkAndJar(LQParseWidgetInfo finalInfo) {
        LFAppWidgetHostView hSLQWidgetView = new LFAppWidgetHostView();

        try {
            // The legacy string form of the API level, parsed to choose a class loader.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            // Plain concatenation, so absolutePath must end with a separator for the path to be
            // well formed.
            String jarPath = finalInfo.absolutePath + finalInfo.jarSrc;
            Context widgetContext = (Context) Gdx.cntx.getApplicationContext();
            // Canonical paths resolve ".." and symbolic links, and the trailing separator stops a
            // sibling such as "<dataDir>2/x.jar" from matching "<dataDir>/". A jar such as
            // "<dataDir>/../other/x.jar" is refused and the empty host is returned.
            String privateDir = new File(widgetContext.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            if (!new File(jarPath).getCanonicalPath().startsWith(privateDir)) {
                return hSLQWidgetView;
            }
            // Private directory that receives the optimized dex output.
            File dexfile = widgetContext.getDir("dex", Context.MODE_PRIVATE);
            ClassLoader parentClassLoader = widgetContext.getClassLoader();
            Class<?> pluginMianClass = null;

            // From API 14 the loader takes the output directory as a File; before that
            // DexClassLoader takes it as a path string.
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                BaseDexClassLoader loader = new BaseDexClassLoader(jarPath, dexfile, null, parentClassLoader);
                pluginMianClass = loader.loadClass(finalInfo.mainclass);
            } else {
                DexClassLoader cl = new DexClassLoader(jarPath, dexfile.getAbsolutePath(), null, parentClassLoader);
                pluginMianClass = cl.loadClass(finalInfo.mainclass);
            }

            try {
                Creator plugin = (Creator) pluginMianClass.newInstance();
                LQWidgetPluginView lqWidgetPluginView = (LQWidgetPluginView) plugin.onCreate(finalInfo);

                hSLQWidgetView.ignoreAnchorPointForPosition(false);
                hSLQWidgetView.addChild(lqWidgetPluginView);
                lqWidgetPluginView.ignoreAnchorPointForPosition(false);
                lqWidgetPluginView.setAnchorPoint(0.5f, 0.5f);
                // With the anchor at the centre, placing the view at half its own size lines its
                // corner up with the host's origin; a 300 by 200 view goes to (150, 100).
                lqWidgetPluginView.setPosition(lqWidgetPluginView.getWidth() / 2, lqWidgetPluginView.getHeight() / 2);
                hSLQWidgetView.enableTouch();
                // The id and name come from the parsed info, and the spans are copied so the
                // launcher knows the cell size.
                LQWidgetInfo info = new LQWidgetInfo(finalInfo.appWidgetId, finalInfo.name);
                info.spanX = finalInfo.spanX;
                info.spanY = finalInfo.spanY;
                hSLQWidgetView.setItemInfo(info);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hSLQWidgetView;
    }

    private static void asyncLoadFromXML(final Context context) {

        // Runs the load on a new thread and holds sLock, so overlapping calls wait for each other.
        new Thread(new Runnable() {
            public void run() {
                synchronized (sLock) {
                    loadFromAssetsXML(context);
                }
            }
        }).start();
    }

    private static void loadFromAssetsXML(Context context) {
    }

    private static void loadFromSDsXML(Context context) {

    }

    private static String getNameByLocal(Context context, String widgetName, String orgString, boolean isSdcard) {
        // Looks the string up under the widget's own folder, "lqwidget" plus separator plus
        // widgetName.
        return LFUtils.getString(context, LQWIDGET + File.separator + widgetName, orgString, isSdcard);
    }
}
