package com.milarix.launcher.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.LauncherContract;
import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.doubulelock.LiveNewFeatureActivity;
import com.milarix.launcher.LauncherFirst;
import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcher.appmenu.IconTextItem;
import com.milarix.launcher.views.configcenter.ConfigCenterView;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcher.views.folder.holder.FolderDropItem;
import com.milarix.launcher.views.iconsign.folder.FolderConfigStore;
import com.milarix.launcher.views.halfdrawer.HalfDrawerSpanWidgetView;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTab;
import com.milarix.launcher.views.halfdrawer.HalfDrawerWidgetPage;
import com.milarix.launcher.views.iconsign.folder.RecommendFolderView;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import lf.launcher.R;

/**
 * Drives the launcher's scene on the device stand-in: installs apps, starts the home screen, finds
 * shown nodes and touches them where they are drawn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SceneTestBase {

    protected final Device device = new Device();

    @Before
    public void startServer() throws Exception {
        StoreStandIn.up();
        // the folder cache and the folders' empty marks are one per process; each test is a new
        // launcher process
        Field instance = FolderCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a phone on which the new-feature note and the update screen were seen: neither comes over
        // the desktop, which is paused under another screen
        LauncherConfig.setShowNewFeature(app(), false);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putLong("download_finish_update", System.currentTimeMillis()).commit();
        Field empty = FolderConfigStore.class.getDeclaredField("emptyStates");
        empty.setAccessible(true);
        ((Map<?, ?>) empty.get(null)).clear();
    }

    @After
    public void endDevice() {
        Device.end();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void install(String pkg, String cls, String label) {
        install(pkg, cls, label, 0L);
    }

    /** Installs the app as first installed at the given time. */
    protected void install(String pkg, String cls, String label, long installTime) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        assertTrue(what, settle(condition));
    }

    /** As await; a failure also shows what the dump gives then (e.g. a table's rows). */
    protected void await(String what, BooleanSupplier condition, Supplier<?> dump) throws InterruptedException {
        boolean held = settle(condition);
        assertTrue(what + " " + dump.get(), held);
    }

    /** Runs the main looper and frames until the condition holds, six seconds at most; whether it holds. */
    private boolean settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            device.frames(1);
        }
        return condition.getAsBoolean();
    }

    /** The intents of the favorites table's rows. */
    protected List<String> favoriteIntents() {
        List<String> out = new ArrayList<String>();
        Cursor c = app().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "intent" }, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    protected boolean inFavorites(String part) {
        boolean found = false;
        for (String intent : favoriteIntents()) {
            found |= intent != null && intent.contains(part);
        }
        return found;
    }

    protected boolean settingsInFavorites() {
        return inFavorites("component=com.android.settings/.Settings");
    }

    protected static void collect(UINode node, Class<?> type, List<UINode> out) {
        if (type.isInstance(node)) {
            out.add(node);
        }
        if (node.getChildren() != null) {
            for (UINode child : new ArrayList<UINode>(node.getChildren())) {
                collect(child, type, out);
            }
        }
    }

    /** The nodes of the type in the node's tree (the node itself included). */
    protected static <T> List<T> findIn(UINode node, Class<T> type) {
        List<UINode> nodes = new ArrayList<UINode>();
        collect(node, type, nodes);
        List<T> out = new ArrayList<T>();
        for (UINode n : nodes) {
            out.add(type.cast(n));
        }
        return out;
    }

    protected static List<UINode> find(Class<?> type) {
        List<UINode> out = new ArrayList<UINode>();
        UINode scene = UIStage.getInstance() == null ? null : UIStage.getInstance().getRunningScene();
        if (scene != null) {
            collect(scene, type, out);
        }
        return out;
    }

    protected static boolean shown(UINode node) {
        for (UINode n = node; n != null; n = n.getParentNode()) {
            if (!n.isVisible()) {
                return false;
            }
        }
        return true;
    }

    protected static boolean inside(UINode node, Class<?> type) {
        for (UINode n = node.getParentNode(); n != null; n = n.getParentNode()) {
            if (type.isInstance(n)) {
                return true;
            }
        }
        return false;
    }

    /** A shown app icon of the label, on the desktop (inFolder false) or in an open folder. */
    protected static AppIconView icon(String label, boolean inFolder) {
        for (UINode node : find(AppIconView.class)) {
            AppIconView icon = (AppIconView) node;
            if (shown(icon) && icon.getAppName() != null && label.equals(icon.getAppName().getString())
                    && !(icon.getParentNode() instanceof AppMenuView)
                    && inside(icon, RecommendFolderView.class) == inFolder) {
                return icon;
            }
        }
        return null;
    }

    protected static AppIconView desktopIcon(String label) {
        return icon(label, false);
    }

    protected static AbsFolderIcon desktopFolder(String title) {
        for (UINode node : find(AbsFolderIcon.class)) {
            AbsFolderIcon folder = (AbsFolderIcon) node;
            if (shown(folder) && folder.getFolderName() != null
                    && title.equals(folder.getFolderName().getString())) {
                return folder;
            }
        }
        return null;
    }

    protected void touch(int action, long down, float[] at) {
        View view = ((AndroidGraphics) ((AndroidApplication) device.top()).getGraphics()).getView();
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the finger on the node until the drag starts, moves onto the node the drag shows, lets go. */
    protected void holdAndDragOnto(UINode from, final Class<?> target) throws InterruptedException {
        holdAndDragOnto(from, () -> {
            List<UINode> targets = find(target);
            return targets.isEmpty() ? null : targets.get(0);
        });
    }

    /** As above, onto the node that the target gives once the drag has started. */
    protected void holdAndDragOnto(UINode from, Supplier<UINode> target) throws InterruptedException {
        float[] at = centre(from);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, at);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            device.frames(1);
        }
        device.frames(30);
        UINode onto = target.get();
        assertNotNull("drop target shown while dragging", onto);
        float[] to = centre(onto);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, down, new float[] { at[0] + (to[0] - at[0]) * i / 10,
                    at[1] + (to[1] - at[1]) * i / 10 });
            device.frames(2);
        }
        device.frames(10);
        touch(MotionEvent.ACTION_UP, down, to);
        device.frames(30);
    }

    /** The open folder's drop bar half that takes an icon to the desktop, while a drag shows it. */
    protected static FolderDropItem toDesktopItem() {
        for (UINode node : find(FolderDropItem.class)) {
            if (((FolderDropItem) node).getTitleId() == R.string.folder_to_desktop && shown(node)) {
                return (FolderDropItem) node;
            }
        }
        return null;
    }

    /** The node's centre in screen pixels, as the touch commands take them. */
    protected static float[] centre(UINode node) {
        float[] origin = node.convertToWorldSpace(0, 0);
        return new float[] { origin[0] + node.getWidth() / 2,
                Device.HEIGHT - origin[1] - node.getHeight() / 2 };
    }

    /** Installs Settings and the given apps (package, activity, label), starts the launcher. */
    protected void startHome(String... apps) throws InterruptedException {
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        for (int i = 0; i < apps.length; i += 3) {
            install(apps[i], apps[i + 1], apps[i + 2]);
        }
        launch();
        await("Settings icon on the desktop", () -> desktopIcon("Settings") != null);
        awaitHomeOnTop();
    }

    /** Starts the launcher as its icon does (through LauncherFirst). */
    protected void launch() {
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), LauncherFirst.class)));
    }

    protected void awaitHomeOnTop() throws InterruptedException {
        // the first run shows the new-feature screen over the home screen; back closes it
        await("home screen on top", () -> {
            if (device.top() instanceof LiveNewFeatureActivity) {
                device.key("back");
            }
            return device.top() instanceof LiveLauncher;
        });
    }

    /** Starts the launcher by its home intent, past any first-run screen; the desktop's scene. */
    protected LiveMainScene homeScene() {
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(20);
        // A first-run screen may stand in front of the desktop; back leaves it.
        for (int i = 0; i < 3 && !(device.top() instanceof LiveLauncher); i++) {
            device.key("back");
        }
        assertTrue(device.top() instanceof LiveLauncher);
        return (LiveMainScene) UIStage.getInstance().getRunningScene();
    }

    protected AppMenuView openMenuOn(String label) throws InterruptedException {
        device.frames(30);
        float[] at = centre(desktopIcon(label));
        device.longPress(at[0], at[1]);
        List<UINode> menus = find(AppMenuView.class);
        assertFalse("menu view in the scene", menus.isEmpty());
        final AppMenuView menu = (AppMenuView) menus.get(0);
        await("menu shown", () -> menu.isVisible());
        // the rows fly out of the icon for about a second
        device.frames(90);
        return menu;
    }

    protected static IconTextItem row(AppMenuView menu, String text) {
        List<UINode> items = new ArrayList<UINode>();
        collect(menu, IconTextItem.class, items);
        for (UINode node : items) {
            IconTextItem item = (IconTextItem) node;
            if (item.text instanceof UITextLabelTTF && text.equals(((UITextLabelTTF) item.text).getString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Waits until the desktop has finished loading: it makes its config centre then, and 0.1 s
     * later checks its height, which dismisses an open widget drawer (ten frames are 0.16 s at
     * least). A panel opened before that closes again or is not there yet.
     */
    protected void awaitDesktopLoaded(LiveMainScene scene) throws InterruptedException {
        await("the desktop loaded", () -> !findIn(scene, ConfigCenterView.class).isEmpty());
        device.frames(10);
    }

    /** Opens the desktop's widget drawer once the desktop has loaded; waits until it has come up and stands still. */
    protected HalfDrawerTab openWidgetDrawer(LiveMainScene scene) throws InterruptedException {
        awaitDesktopLoaded(scene);
        HalfDrawerTab drawer = findIn(scene, HalfDrawerTab.class).get(0);
        scene.openWidgetDrawer();
        await("the widget drawer up", () -> drawer.isVisible() && drawer.getNumberOfRunningActions() == 0);
        return drawer;
    }

    /** The shown cell of the title on the drawer's visible page. */
    protected static HalfDrawerSpanWidgetView widgetCell(HalfDrawerTab drawer, String title) {
        for (HalfDrawerWidgetPage page : findIn(drawer, HalfDrawerWidgetPage.class)) {
            if (!page.isVisible()) continue;
            for (HalfDrawerSpanWidgetView cell : findIn(page, HalfDrawerSpanWidgetView.class)) {
                if (cell.getItemInfo() instanceof ComponentItemInfo
                        && title.equals(((ComponentItemInfo) cell.getItemInfo()).title)) {
                    return cell;
                }
            }
        }
        return null;
    }
}
