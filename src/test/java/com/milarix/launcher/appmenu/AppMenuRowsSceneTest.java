/*
 * Tests the app menu on the desktop scene through SceneTestBase's simulated device. The helpers
 * find nodes in the scene tree, tap their screen centres, fill in the rename dialog, and wait for
 * started activities or intents. The tests check LauncherConfig records, desktop labels, icon
 * children, the menu status listener, a looping decoration, and UpdateAppIconManager's target
 * item. Menus, dialogs and panels appear over several frames or after a post to the UI thread, so
 * each step waits with await before the next tap.
 */
package com.milarix.launcher.appmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcher.appmenu.dynamic.FlowerDynamicView;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.updateappicon.ChooseCutFolderBgActivity;
import com.milarix.launcher.views.updateappicon.UpdateAppIconManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lf.launcher.R;

/**
 * The app menu's rows as a user reaches them: long-press an icon or a folder on the desktop, tap
 * a row, then answer what the row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMenuRowsSceneTest extends SceneTestBase {

    /**
     * Asserts the row exists first, so a missing row fails with its text instead of a null pointer
     * in tapNode.
     */
    private void tapRow(AppMenuView menu, String text) {
        IconTextItem row = row(menu, text);
        assertNotNull(text + " row", row);
        tapNode(row);
    }

    private void tapNode(UINode node) {
        // centre gives the node's screen position, which the device taps like a finger.
        float[] at = centre(node);
        device.tap(at[0], at[1]);
    }

    /**
     * A node whose children list is null counts as having 0 children.
     */
    private static int children(UINode node) {
        return node.getChildren() == null ? 0 : node.getChildren().size();
    }

    /** The shown label of the text under the given node. */
    private static UITextLabelTTF label(UINode under, String text) {
        // Collects every UITextLabelTTF under the node and returns the first shown one whose
        // string equals the text, or null when none matches.
        List<UINode> labels = new ArrayList<UINode>();
        collect(under, UITextLabelTTF.class, labels);
        for (UINode node : labels) {
            if (shown(node) && text.equals(((UITextLabelTTF) node).getString())) {
                return (UITextLabelTTF) node;
            }
        }
        return null;
    }

    /** The picture of a choice in a menu dialog, where it takes a tap. */
    private static UINode picture(UINode choice) {
        // Picks the widest child that is a UISprite but not a text label. For example, with a
        // 40-wide icon and an 80-wide frame, it returns the frame. It returns null when no such
        // child exists.
        UINode picture = null;
        for (UINode child : choice.getChildren()) {
            if (child instanceof UISprite && !(child instanceof UITextLabelTTF)
                    && (picture == null || child.getWidth() > picture.getWidth())) {
                picture = child;
            }
        }
        return picture;
    }

    /** Intents that left the launcher until one has the action. */
    private Intent awaitStarted(String action) throws InterruptedException {
        // takeStarted drains the device's list, so intents are kept across polls; otherwise a
        // match drained in an earlier poll would be lost. The second loop returns the first intent
        // with the action.
        final List<Intent> started = new ArrayList<Intent>();
        await(action + " started", () -> {
            started.addAll(device.takeStarted());
            for (Intent intent : started) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        for (Intent intent : started) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void renameAsksForANameThatTheDesktopLabelShowsAndKeeps() throws Exception {
        startHome();
        ShortcutItemInfo item = (ShortcutItemInfo) desktopIcon("Settings").getItemInfo();
        final AppMenuView menu = openMenuOn("Settings");
        tapRow(menu, app().getString(R.string.appmenu_to_rename));
        answerNameDialog("Setup");

        await("desktop label shows the new name", () -> desktopIcon("Setup") != null);
        // The new name is stored under the item's getAppMenuKeyNew key, so it persists beyond the
        // label.
        assertEquals("Setup", LauncherConfig.getAppRename(app(), item.getAppMenuKeyNew()));
        await("menu hidden once the dialog closed", () -> !menu.isVisible());
    }

    @Test
    public void theStatusListenerHearsTheMenuShownThenHidden() throws Exception {
        startHome();
        final List<String> heard = new ArrayList<String>();
        // The listener field is static, hence set(null, ...); it is replaced so the calls can be
        // recorded.
        Field status = AppMenuDragController.class.getDeclaredField("menuStatusListener");
        status.setAccessible(true);
        status.set(null, new AppMenuStatusListener() {
            @Override
            public void onMenuShown() {
                heard.add("shown");
            }

            @Override
            public void onMenuHidden() {
                heard.add("hidden");
            }
        });
        final AppMenuView menu = openMenuOn("Settings");
        // The shown event must already have arrived when openMenuOn returns.
        assertEquals(Arrays.asList("shown"), heard);

        // a tap away from the rows closes the menu
        device.tap(420, 120);
        await("menu hidden", () -> !menu.isVisible());
        // Counting shown events checks that hiding does not report the menu as shown again, and
        // the last event heard must be hidden.
        assertEquals("told shown once", 1, Collections.frequency(heard, "shown"));
        assertEquals("hidden", heard.get(heard.size() - 1));
    }

    @Test
    public void aLoopingDecorationStoppedWhileRunningStaysStopped() throws Exception {
        startHome();
        UISprite icon = desktopIcon("Settings").getAppIcon();
        FlowerDynamicView flower = new FlowerDynamicView();
        flower.setLoop(true);
        flower.setSprite(icon);
        // The loop runs for 10 frames and is then stopped. Ten more frames check that the loop
        // does not restart its action after the stop.
        flower.start2();
        device.frames(10);
        flower.stop();
        device.frames(10);
        assertNull("no animation after stop", icon.getActionByName("Dynamic_Action"));
    }

    @Test
    public void renamingAFolderFromItsMenuRetitlesIt() throws Exception {
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        // the row hides the menu from a frame, and the dialog opens on the UI thread after it
        tapRow(openFolderMenu(), app().getString(R.string.appmenu_to_rename));
        answerNameDialog("Gadgets");
        await("folder shows the new name", () -> desktopFolder("Gadgets") != null);
    }

    /**
     * Waits for the latest AlertDialog to be showing, types into its EditText view, and confirms
     * with the positive button.
     */
    private void answerNameDialog(String name) throws InterruptedException {
        await("name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aChosenDecorationSitsOnTheIconAndIsKeptForTheApp() throws Exception {
        startHome();
        AppIconView icon = desktopIcon("Settings");
        ShortcutItemInfo item = (ShortcutItemInfo) icon.getItemInfo();
        // Counts the icon's children before choosing, so the decoration must add exactly one.
        int onIcon = children(icon.getAppIcon());
        AppMenuView menu = openMenuOn("Settings");
        tapRow(menu, app().getString(R.string.appmenu_to_decoration));

        final DecorationLayout layout = menu.getDecorationMenu();
        // Waits for full opacity, not just visibility, before tapping inside the panel.
        await("decoration panel shown", () -> layout.isVisible() && layout.getOpacity() == 1f);
        List<UINode> items = new ArrayList<UINode>();
        collect(layout, DecorationItem.class, items);
        DecorationItem first = (DecorationItem) items.get(0);
        tapNode(first);
        // Taps the right-button label to confirm the chosen decoration.
        tapNode(label(layout, app().getString(R.string.app_menu_decoration_right_button)));

        // The stored resource id under the app's decoration key must equal the tapped item's id.
        await("decoration kept for the app", () -> LauncherConfig.getIconDecorationResId(app(),
                item.getAppDecorationMenuKey()) == first.getResId());
        assertEquals("decoration on the icon", onIcon + 1, children(icon.getAppIcon()));
        await("panel closed", () -> !layout.isVisible() && !menu.isVisible());
    }

    @Test
    public void uninstallAsksTheSystemToUninstallTheApp() throws Exception {
        // Settings here is not a system package, so its menu offers the row
        startHome();
        AppMenuView menu = openMenuOn("Settings");
        // Drains earlier intents so only those started by the uninstall row are examined.
        device.takeStarted();
        tapRow(menu, app().getString(R.string.appmenu_to_uninstall));

        Intent delete = awaitStarted(Intent.ACTION_DELETE);
        // The delete intent carries the package as a package: URI.
        assertEquals("package:com.android.settings", delete.getDataString());
    }

    /** Long-presses the Tools folder; its menu, once the rows are out. */
    private AppMenuView openFolderMenu() throws InterruptedException {
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        device.frames(30);
        float[] at = centre(desktopFolder("Tools"));
        device.longPress(at[0], at[1]);
        // Takes the first AppMenuView found in the scene as the folder's menu.
        final AppMenuView menu = (AppMenuView) find(AppMenuView.class).get(0);
        await("menu shown", () -> menu.isVisible());
        device.frames(90);
        return menu;
    }

    /** Opens the Tools folder's menu, taps its background row; the dialog of the two choices. */
    private List<UINode> openBackgroundChoices() throws InterruptedException {
        AppMenuView menu = openFolderMenu();
        tapRow(menu, app().getString(R.string.appmenu_to_change_folderbg));

        List<UINode> dialogs = new ArrayList<UINode>();
        collect(menu, AppMenuDialog.class, dialogs);
        final AppMenuDialog dialog = (AppMenuDialog) dialogs.get(0);
        // Waits until the dialog is both visible and accepting touches, so the next tap is not
        // lost.
        await("background dialog shown", () -> dialog.isVisible() && dialog.isTouchEnabled());
        List<UINode> choices = new ArrayList<UINode>();
        collect(dialog, ChangeFolderBgItem.class, choices);
        return choices;
    }

    /** Waits for the activities the launcher starts for a result until one has the action. */
    private List<ShadowActivity.IntentForResult> awaitForResult(final String action) throws InterruptedException {
        // Each poll drains every activity started for a result from the top activity and keeps
        // only those with the action; others are discarded.
        final List<ShadowActivity.IntentForResult> out = new ArrayList<ShadowActivity.IntentForResult>();
        await(action + " started for a result", () -> {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(device.top()).getNextStartedActivityForResult()) != null) {
                if (action.equals(started.intent.getAction())) {
                    out.add(started);
                }
            }
            return !out.isEmpty();
        });
        return out;
    }

    @Test
    public void aPickedFolderBackgroundStartsTheGalleryOnceForTheFolder() throws Exception {
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        List<UINode> choices = openBackgroundChoices();
        FolderInfo2 folder = (FolderInfo2) desktopFolder("Tools").getItemInfo();
        // Taps the second choice's picture, which opens the gallery.
        tapNode(picture(choices.get(1)));

        List<ShadowActivity.IntentForResult> picks = awaitForResult(Intent.ACTION_PICK);
        // After 30 more frames, nothing else may have been started for a result, so a second
        // gallery launch from the same tap would fail here.
        device.frames(30);
        assertNull("one tap, one gallery", shadowOf(device.top()).getNextStartedActivityForResult());
        assertEquals(1, picks.size());
        assertEquals(UpdateAppIconManager.REQUEST_PICK_IMAGE, picks.get(0).requestCode);
        // assertSame requires the very FolderInfo2 object on the desktop to be the target, not an
        // equal copy.
        assertSame(folder, UpdateAppIconManager.getInstance().getTargetInfo().itemInfo);
    }

    @Test
    public void aPickedIconStartsTheGalleryOnceForTheApp() throws Exception {
        startHome();
        ShortcutItemInfo item = (ShortcutItemInfo) desktopIcon("Settings").getItemInfo();
        AppMenuView menu = openMenuOn("Settings");
        tapRow(menu, app().getString(R.string.appmenu_to_change_icon));

        List<UINode> dialogs = new ArrayList<UINode>();
        collect(menu, ChangeFolderBgDialog.class, dialogs);
        final ChangeFolderBgDialog dialog = (ChangeFolderBgDialog) dialogs.get(0);
        await("icon dialog shown", () -> dialog.isVisible() && dialog.isTouchEnabled());
        List<UINode> choices = new ArrayList<UINode>();
        collect(dialog, AppMenuItemView.class, choices);
        tapNode(picture(choices.get(1)));

        List<ShadowActivity.IntentForResult> picks = awaitForResult(Intent.ACTION_PICK);
        device.frames(30);
        assertNull("one tap, one gallery", shadowOf(device.top()).getNextStartedActivityForResult());
        assertEquals(1, picks.size());
        assertSame(item, UpdateAppIconManager.getInstance().getTargetInfo().itemInfo);
    }

    @Test
    public void theDefaultFolderBackgroundDropsThePickedOne() throws Exception {
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        // The launcher is saved before the gallery opens, so the result can be delivered to it and
        // the return to it can be checked.
        final Activity launcher = device.top();
        tapNode(picture(openBackgroundChoices().get(1)));
        ShadowActivity.IntentForResult pick = awaitForResult(Intent.ACTION_PICK).get(0);

        // the gallery answers with a picture, which the crop screen cuts for the folder
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(app().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers RESULT_OK with the file's URI as the gallery's answer to the recorded pick
        // intent.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        device.frames(3);
        await("crop screen on top", () -> device.top() instanceof ChooseCutFolderBgActivity);
        // The determine button confirms the crop, which makes the picture the folder's background.
        device.top().findViewById(R.id.choose_folderbg_button_determine).performClick();
        device.frames(3);
        final FolderInfo2 folder = (FolderInfo2) desktopFolder("Tools").getItemInfo();
        final IconCache cache = ((LauncherApplication) app()).getIconCache();
        await("launcher back on top with the picked background kept",
                () -> device.top() == launcher && folder.hasUserBackground(cache));

        // The first choice is the default background; picking it drops the user background.
        tapNode(picture(openBackgroundChoices().get(0)));
        await("picked background dropped", () -> !folder.hasUserBackground(cache));
    }
}
