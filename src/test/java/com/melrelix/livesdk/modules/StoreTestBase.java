package com.melrelix.livesdk.modules;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.LauncherSdkInfo;
import com.melrelix.livesdk.commons.net.StoreStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The store's tests run against the server stand-in (stubs/server) on 127.0.0.1, at the address
 * the SDK is set to, which the tests of the JVM share (StoreStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StoreTestBase {
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StoreStandIn.up();
    }

    /** Each test has its own application: the SDK's objects are made again for it. */
    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dropSdkObjects();
        AppContext.init(app, new LauncherSdkInfo());
    }

    /** Drops the SDK's objects that an earlier test's application made. */
    public static void dropSdkObjects() throws Exception {
        for (String name : new String[] { "com.melrelix.livesdk.LiveSdkManager", "com.melrelix.livesdk.modules.app.AppManager",
                "com.melrelix.livesdk.modules.theme.ThemeManager", "com.melrelix.livesdk.modules.wallpaper.WallpaperManager",
                "com.melrelix.livesdk.modules.font.FontManager", "com.melrelix.livesdk.modules.points.PointsManager",
                "com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager",
                "com.melrelix.livesdk.modules.storeentry.StoreEntry" }) {
            Field f = Class.forName(name).getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The texts of the list's rows, as its adapter makes them. */
    protected static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collectTexts(list.getAdapter().getView(i, null, list), texts);
            }
        }
        return texts;
    }

    /** The lists in the view. */
    protected static List<ListView> lists(View root) {
        List<ListView> found = new ArrayList<ListView>();
        if (root instanceof ListView) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The texts of the rows of all lists in the view. */
    protected static List<String> allRowTexts(View root) {
        List<String> texts = new ArrayList<String>();
        for (ListView list : lists(root)) {
            texts.addAll(rowTexts(list));
        }
        return texts;
    }

    /** The text of the view's text view of this id. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the view and of the views inside it. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the background work started so far (a button's state query) end. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the condition holds, for half a minute at most. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
