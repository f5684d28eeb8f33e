/*
 * Applies theme zips under LauncherApplication and reads back EFResourceManager's current theme
 * and its pictures. Each test writes the zips it needs into the app's files or cache directory,
 * then hands them over in one of three ways: a change-theme broadcast, a broadcast naming an
 * installed package whose APK holds the theme in its assets, or a direct
 * EFThemeAdapter.makeSDTheme call. Broadcasts are delivered only when the main looper is idled, so
 * every broadcast is followed by an idle before the singleton is read.
 */
package com.milarix.engine.framework.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded theme zip applies through the broadcast the store sends (ChangeThemeReceiver →
 * EFResourceManager.applyNQTheme), and the theme's pictures then come out of the zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ThemeZipApplyTest {

    /**
     * Builds a 4x4 bitmap filled with one colour and writes it as the only entry,
     * theme_test_picture.png, of a zip in the app's files directory. The file name is used exactly
     * as given, so it need not end in .zip, which the last test relies on.
     */
    private File writeThemeZip(Application app, String name, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so each pixel keeps the exact colour and the tests can compare getPixel
        // with Color.BLUE using plain equality.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = new File(app.getFilesDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("theme_test_picture.png"));
        out.write(png.toByteArray());
        out.closeEntry();
        out.close();
        return zip;
    }

    /**
     * Sends the change-theme action with the zip path in the theme_path extra, addressed to this
     * app's own package, and runs the main looper so the receiver has finished before the method
     * returns.
     */
    private void sendChangeTheme(Application app, String path) {
        Intent intent = new Intent("com.lqlauncher.changetheme");
        intent.setPackage(app.getPackageName());
        intent.putExtra("theme_path", path);
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; without this idle the receiver
        // would not have run and the old theme would still be current.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeThemeBroadcastAppliesTheZipAndItsPicturesAreRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = writeThemeZip(app, "blue.zip", Color.BLUE);

        sendChangeTheme(app, zip.getAbsolutePath());

        EFResourceManager resources = EFResourceManager.getInstance();
        EFTheme current = resources.getCurrentTheme();
        assertEquals(zip.getAbsolutePath(), current.themeZipFilePath);
        assertEquals(3, current.themePackageLocation);
        // The picture is looked up by its entry name in the current theme. Pixel (1,1) lies inside
        // the 4x4 image and must be blue, which shows the bitmap came from this zip.
        Bitmap picture = resources.getBitmap(current, "theme_test_picture.png", null);
        assertNotNull(picture);
        assertEquals(Color.BLUE, picture.getPixel(1, 1));
    }

    @Test
    public void aThemeAppsBroadcastAppliesTheThemeInItsAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the theme app's APK holds the catalogue's Classic theme as assets/theme/classic.zip
        File apk = new File(app.getCacheDir(), "classic.apk");
        // Try-with-resources closes the outer zip, writing its central directory before the
        // package manager or the receiver opens the APK.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/theme/classic.zip"));
            // The path is relative to the working directory the tests run in.
            Files.copy(Paths.get("stubs/server/catalogue/files/theme/classic.zip"), out);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "org.vera.classic";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Both source paths point at the built APK, so the receiver finds the assets whichever
        // path it opens.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);

        // Unlike sendChangeTheme, this intent is not restricted to a package. The pkg extra names
        // the installed package whose assets hold the theme.
        app.sendBroadcast(new Intent("com.milarix.themeapk.apply_receiver").putExtra("pkg", "org.vera.classic"));
        shadowOf(Looper.getMainLooper()).idle();

        EFTheme current = EFResourceManager.getInstance().getCurrentTheme();
        // The applied theme's path is apk_theme.zip in the files directory, not the APK, so the
        // asset zip is taken out of the APK before it is applied.
        assertEquals(new File(app.getFilesDir(), "apk_theme.zip").getAbsolutePath(), current.themeZipFilePath);
        assertNotNull(EFResourceManager.getInstance().getBitmap(current, "icon/theme_folder_icon.png", null));
    }

    @Test
    public void anSdThemeMadeWithItsPreviewShowsThePreviewInTheZip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap preview = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        File zip = new File(app.getFilesDir(), "preview.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("themepreview.jpg"));
            // The bitmap is compressed straight into the open zip entry, so no intermediate buffer
            // is needed.
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        EFTheme theme = new EFThemeAdapter(app).makeSDTheme(zip.getAbsolutePath(), true);

        // The zip holds one preview entry, so exactly one preview bitmap is expected, and it must
        // be the blue image.
        assertEquals(1, theme.themePreview.size());
        assertEquals(Color.BLUE, theme.themePreview.get(0).getPixel(1, 1));
    }

    @Test
    public void aPathThatIsNotAZipLeavesTheThemeAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = writeThemeZip(app, "green.zip", Color.GREEN);
        // Applies green first so that the current theme is known before the rejected path is sent.
        sendChangeTheme(app, zip.getAbsolutePath());

        File notZip = new File(app.getFilesDir(), "red.theme");
        // The file is a valid zip with the same layout as green.zip and differs only in its .theme
        // name. The theme staying on green therefore comes from the path alone.
        writeThemeZip(app, "red.theme", Color.RED);
        sendChangeTheme(app, notZip.getAbsolutePath());

        EFTheme current = EFResourceManager.getInstance().getCurrentTheme();
        assertEquals(zip.getAbsolutePath(), current.themeZipFilePath);
        assertNotEquals(notZip.getAbsolutePath(), current.themeZipFilePath);
    }
}
