/*
 * Checks how LFUtils.getString finds widget strings when its last argument is true: it reads
 * strings.xml files that the test writes under the launcher folder of the save path, tries the
 * values folder of the default locale's language first, then the plain values folder, and returns
 * the key itself when neither has it. With false, the same key comes back as the key.
 */
package com.milarix.launcherframework.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LFUtilsTest {

    /**
     * Captured when the test object is made, so restoreLocale can put it back; without it, later
     * tests in the same JVM would run in whichever language this test last set.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static void write(File file, String xml) throws Exception {
        // Creates the values and values-fr folders as needed, since FileOutputStream fails when
        // the parent folder does not exist.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void widgetStringsOnTheSdCardAreTakenInTheUsersLanguageElseTheDefaultElseTheKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(LFFileUtils.getSavePath(context), LFFileUtils.LF_LAUNCHER_FOLDER + "/lqwidget/weather");
        write(new File(dir, "values/strings.xml"), "<resources><string name=\"weather_update\">Updated</string>"
                + "<string name=\"weather_today\">Today</string></resources>");
        write(new File(dir, "values-fr/strings.xml"), "<resources><string name=\"weather_today\">Aujourd'hui</string></resources>");

        Locale.setDefault(Locale.FRENCH);
        assertEquals("Aujourd'hui", LFUtils.getString(context, "lqwidget/weather/", "weather_today", true));
        // The folder given without its trailing slash still reaches the same files, and a key
        // found only in values serves as the French fallback.
        assertEquals("Updated", LFUtils.getString(context, "lqwidget/weather", "weather_update", true));
        assertEquals("weather_UNKNOW", LFUtils.getString(context, "lqwidget/weather/", "weather_UNKNOW", true));

        Locale.setDefault(Locale.ENGLISH);
        assertEquals("Today", LFUtils.getString(context, "lqwidget/weather/", "weather_today", true));
        // nothing of it among the assets
        assertEquals("weather_update", LFUtils.getString(context, "lqwidget/weather/", "weather_update", false));
    }
}
