package com.milarix.engine.framework.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.engine.framework.resources.theme.EFTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded theme zip applies through the broadcast the store sends (ChangeThemeReceiver →
 * EFResourceManager.applyNQTheme), and the theme's pictures then come out of the zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ThemeZipApplyTest {

    private File writeThemeZip(Application app, String name, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = new File(app.getFilesDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("theme_test_picture.png"));
        out.write(png.toByteArray());
        out.closeEntry();
        out.close();
        return zip;
    }

    private void sendChangeTheme(Application app, String path) {
        Intent intent = new Intent("com.lqlauncher.changetheme");
        intent.setPackage(app.getPackageName());
        intent.putExtra("theme_path", path);
        app.sendBroadcast(intent);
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
        Bitmap picture = resources.getBitmap(current, "theme_test_picture.png", null);
        assertNotNull(picture);
        assertEquals(Color.BLUE, picture.getPixel(1, 1));
    }

    @Test
    public void aPathThatIsNotAZipLeavesTheThemeAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = writeThemeZip(app, "green.zip", Color.GREEN);
        sendChangeTheme(app, zip.getAbsolutePath());

        File notZip = new File(app.getFilesDir(), "red.theme");
        writeThemeZip(app, "red.theme", Color.RED);
        sendChangeTheme(app, notZip.getAbsolutePath());

        EFTheme current = EFResourceManager.getInstance().getCurrentTheme();
        assertEquals(zip.getAbsolutePath(), current.themeZipFilePath);
        assertNotEquals(notZip.getAbsolutePath(), current.themeZipFilePath);
    }
}
