/*
 * Calls CrashHandler.buildCrashReport with an exception that has a cause. It then reads the
 * returned log from LFFileUtils.getCrashLogPath and checks the file name pattern, the outer and
 * inner exception messages, the version code and the device header key.
 */
package com.milarix.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.milarix.launcherframework.utils.LFFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenToALogWithItsStackAndTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE so that reading the phone state is allowed while the report is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CrashHandler handler = new CrashHandler(app);

        // The return value is only a file name, so it is resolved against the crash log directory
        // below.
        String name = handler.buildCrashReport(
                new IllegalStateException("outer", new IllegalArgumentException("inner")), 1);

        assertTrue(name, name.startsWith("crash-") && name.endsWith(".log"));
        String log = new String(Files.readAllBytes(
                new File(LFFileUtils.getCrashLogPath(app), name).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("STACK_TRACE=java.lang.IllegalStateException: outer"));
        // The inner exception's message must appear too, so the written trace includes the cause
        // chain as well as the outer exception.
        assertTrue(log.contains("IllegalArgumentException: inner"));
        assertTrue(log.contains("versionCode=1"));
        assertTrue(log.contains("Globe.REQUEST_HEADER_IMEI="));
    }
}
