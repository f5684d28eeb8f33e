/*
 * Drives the icon-change flow of UpdateAppIconManager under Robolectric: a gallery pick is
 * started, a saved picture is fed back, and the tests check which crop screen is launched for a
 * shortcut or a folder and what that screen's buttons leave behind. pickAndCrop is the shared
 * first half: each test calls it to get the crop request, builds the crop activity from that
 * request's intent, then clicks one of its buttons. The later checks read the icon and target
 * through getInstance again, so they depend on it returning the manager that handled the pick.
 */
package com.milarix.launcher.views.updateappicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.android.launcher.sdk10.LauncherApplication;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcher.appmenu.AppMenuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import lf.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ChangeIconFlowTest {

    /**
     * Writes a 400 by 600 solid red PNG named "photo.png" into the activity's cache directory and
     * returns it. Every call writes that same name, so pickAnotherPictureFrom renames its copy to
     * get a path that differs from the first picture's.
     */
    private static File picture(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Runs the first half of the flow for info. showIconPicker must start an ACTION_PICK with
     * request code 235. Handing the picked file's URI to onImagePicked must then start a second
     * request, code 236, whose "imagePath" extra is the file's absolute path. The returned crop
     * request lets the caller check which screen it targets and start that screen.
     */
    private static ShadowActivity.IntentForResult pickAndCrop(Activity host, AppMenuInfo info) throws Exception {
        UpdateAppIconManager manager = UpdateAppIconManager.getInstance();
        manager.showIconPicker(host, info);
        // getNextStartedActivityForResult takes the oldest recorded request off the shadow's list,
        // so the call after onImagePicked sees the crop request rather than the pick again.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(235, pick.requestCode);

        // The gallery answers with the picture; the manager hands it to the crop screen.
        File file = picture(host);
        // The intent mimics the gallery's answer: only its data is set, a file URI for the cache
        // picture.
        manager.onImagePicked(host, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(236, crop.requestCode);
        assertEquals(file.getAbsolutePath(), crop.intent.getStringExtra("imagePath"));
        return crop;
    }

    @Test
    public void aPickedPictureIsCroppedIntoTheIconThatWaitsForTheLauncher() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuInfo info = new AppMenuInfo();
        // A ShortcutItemInfo target must route the picture to ChooseCutAppIconActivity; the folder
        // test uses FolderInfo2 and expects ChooseCutFolderBgActivity instead.
        info.itemInfo = new ShortcutItemInfo();

        ShadowActivity.IntentForResult crop = pickAndCrop(host, info);
        assertEquals(ChooseCutAppIconActivity.class.getName(), crop.intent.getComponent().getClassName());

        // Starting the crop screen with crop.intent hands it the imagePath extra, as the real
        // start would.
        ChooseCutAppIconActivity cut = Robolectric.buildActivity(ChooseCutAppIconActivity.class, crop.intent)
                .setup().get();
        cut.findViewById(R.id.choose_cutappicon_button_determine).performClick();

        // Confirming finishes with result code 236, the same number as the crop request. It also
        // leaves a new icon on the manager for the launcher to apply.
        assertEquals(236, shadowOf(cut).getResultCode());
        UpdateAppIconManager manager = UpdateAppIconManager.getInstance();
        assertNotNull(manager.getNewIcon());
        // assertSame checks identity: the manager must keep the very AppMenuInfo passed to
        // showIconPicker.
        assertSame(info, manager.getTargetInfo());
    }

    @Test
    public void aFolderPictureGoesToTheFolderBackgroundCropScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuInfo info = new AppMenuInfo();
        info.itemInfo = new FolderInfo2();

        ShadowActivity.IntentForResult crop = pickAndCrop(host, info);
        assertEquals(ChooseCutFolderBgActivity.class.getName(), crop.intent.getComponent().getClassName());

        ChooseCutFolderBgActivity cut = Robolectric.buildActivity(ChooseCutFolderBgActivity.class, crop.intent)
                .setup().get();
        cut.findViewById(R.id.choose_folderbg_button_determine).performClick();
        assertEquals(236, shadowOf(cut).getResultCode());
        assertNotNull(UpdateAppIconManager.getInstance().getNewIcon());
    }

    @Test
    public void cancellingTheCropLeavesNoIcon() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuInfo info = new AppMenuInfo();
        info.itemInfo = new ShortcutItemInfo();

        ShadowActivity.IntentForResult crop = pickAndCrop(host, info);
        ChooseCutAppIconActivity cut = Robolectric.buildActivity(ChooseCutAppIconActivity.class, crop.intent)
                .setup().get();
        cut.findViewById(R.id.choose_cutappicon_button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        // After a cancel the manager is expected to hold no icon, so the launcher has nothing to
        // apply.
        assertNull(UpdateAppIconManager.getInstance().getNewIcon());
    }

    @Test
    public void anotherPicturePickedFromTheIconCropScreenIsLoadedThere() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuInfo info = new AppMenuInfo();
        info.itemInfo = new ShortcutItemInfo();

        ShadowActivity.IntentForResult crop = pickAndCrop(host, info);
        ChooseCutAppIconActivity cut = Robolectric.buildActivity(ChooseCutAppIconActivity.class, crop.intent)
                .setup().get();
        pickAnotherPictureFrom(cut, R.id.choose_cutappicon_back_button);
    }

    @Test
    public void anotherPicturePickedFromTheFolderCropScreenIsLoadedThere() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppMenuInfo info = new AppMenuInfo();
        info.itemInfo = new FolderInfo2();

        ShadowActivity.IntentForResult crop = pickAndCrop(host, info);
        ChooseCutFolderBgActivity cut = Robolectric.buildActivity(ChooseCutFolderBgActivity.class, crop.intent)
                .setup().get();
        pickAnotherPictureFrom(cut, R.id.choose_folderbg_back_button);
    }

    /** Picks another picture through the crop screen's back button; the screen loads that one. */
    private static void pickAnotherPictureFrom(Activity cut, int backButton) throws Exception {
        // The back button asks for another picture instead of closing: the crop screen itself must
        // start a new pick with request code 235.
        cut.findViewById(backButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(235, pick.requestCode);

        File other = new File(cut.getCacheDir(), "other.png");
        picture(cut).renameTo(other);
        // receiveResult delivers the gallery answer to the crop screen as if its pick returned.
        // The check then reads imagePath from the activity's current intent, so the screen is
        // expected to swap in the new file's path there.
        shadowOf(cut).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(other.getAbsolutePath(), cut.getIntent().getStringExtra("imagePath"));
    }
}
