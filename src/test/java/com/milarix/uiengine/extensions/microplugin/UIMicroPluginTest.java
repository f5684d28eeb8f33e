/*
 * Tests the micro-plugin framework that the stage starts. A bundle installed from an in-memory zip
 * starts its activator. A bundle whose activator class cannot be loaded fails and falls back to
 * resolved. A damaged saved install list keeps the framework from going active and is left byte
 * for byte. install() waits on frames for the asynchronous install report, and bundle() builds the
 * archive whose header names the activator.
 */
package com.milarix.uiengine.extensions.microplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.extensions.microplugin.impl.UIMicroPlugin;

import device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIMicroPluginTest {

    @After
    public void endDevice() {
        Device.end();
    }

    /** The bundle's activator, named in its header. */
    public static class Activator implements UIMpBundleActivator {
        /**
         * Static, so the test can read the context that onStart received; it is reset before each
         * start.
         */
        static UIMpBundleContext started;

        @Override
        public void onStart(UIMpBundleContext bundleContext) {
            started = bundleContext;
        }

        @Override
        public void onStop(UIMpBundleContext bundleContext) {
        }
    }

    @Test
    public void installedBundleStartsItsActivator() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // The stage started the framework; the factory hands out that one.
        UIMpFramework framework = UIMicroPlugin.getInstance().newFramework(null);
        assertEquals(UIMpBundle.ACTIVE, framework.getBundleState());

        UIMpBundleEvent installed = install(device, framework, Activator.class.getName());
        assertEquals(UIMpBundleEvent.INSTALLED, installed.getType());
        UIMpBundle bundle = installed.getBundle();
        // The bundle is filed under 7, the Plugin-ID in the archive's header.
        assertSame(bundle, framework.getBundleContext().getBundle(7));

        // Reset so that a context left by an earlier test cannot satisfy the assert below.
        Activator.started = null;
        bundle.start();

        assertEquals(UIMpBundle.ACTIVE, bundle.getBundleState());
        assertNotNull(Activator.started);
        // The context handed to the activator belongs to the very bundle that was started.
        assertSame(bundle, Activator.started.getBundle());
    }

    @Test
    public void bundleWhoseActivatorIsMissingDoesNotStart() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UIMpFramework framework = UIMicroPlugin.getInstance().newFramework(null);
        // No such class exists, so the activator named in the header cannot be loaded.
        UIMpBundle bundle = install(device, framework, "com.example.NoSuchActivator").getBundle();

        try {
            bundle.start();
            fail("started without its activator");
        } catch (UIMpBundleException expected) {
            // the bundle falls back to resolved and keeps no context
        }
        assertEquals(UIMpBundle.RESOLVED, bundle.getBundleState());
        assertNull(bundle.getBundleContext());
    }

    @Test
    public void damagedInstallListIsKeptAndTheStageStillStarts() throws Exception {
        // The list is written before the device starts, so the stage finds it when it starts.
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "microplugin-cache/installlist.plist");
        list.getParentFile().mkdirs();
        // The header breaks off inside a closing tag, so the plist is not well-formed.
        byte[] damaged = "<plist version=\"1.0\"><dict><key>7</key><dict><key>Plugin-ID</key><integer>7</int"
                .getBytes(StandardCharsets.UTF_8);
        Files.write(list.toPath(), damaged);

        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // The framework stays down instead of starting on an empty list.
        assertNotEquals(UIMpBundle.ACTIVE, UIMicroPlugin.getInstance().newFramework(null).getBundleState());
        // The stage is ended inside the test, so the file is checked after the stop.
        Device.end();
        // Stopping the stage neither empties nor deletes the saved list.
        assertArrayEquals(damaged, Files.readAllBytes(list.toPath()));
    }

    /** Installs a bundle with the given activator and waits for the framework to report it. */
    private static UIMpBundleEvent install(Device device, UIMpFramework framework, String activator)
            throws Exception {
        // A one-element array lets the callback store the event, because a lambda can only capture
        // effectively final locals.
        UIMpBundleEvent[] installed = new UIMpBundleEvent[1];
        framework.getBundleContext().installBundle(new ByteArrayInputStream(bundle(activator)),
                evt -> installed[0] = evt);
        // Installing copies the archive on its own thread, then reports on the next frame.
        for (int i = 0; i < 50 && installed[0] == null; i++) {
            // At most 50 waits of 20 ms, about a second, with a frame after each so the report can
            // be delivered.
            Thread.sleep(20);
            device.frames(1);
        }
        assertNotNull("install reported", installed[0]);
        return installed[0];
    }

    /** A plug-in archive: a zip whose assets/plugin.xml header names the activator. */
    private static byte[] bundle(String activator) throws IOException {
        // The activator name is padded with spaces, so the first test passes only if the framework
        // reads the name without them. Plugin-ID 7 is the id that getBundle(7) looks up.
        String header = "<plist version=\"1.0\"><dict>"
                + "<key>Plugin-ID</key><integer>7</integer>"
                + "<key>Plugin-Version</key><string>1.0</string>"
                + "<key>Plugin-Date</key><string>20260101</string>"
                + "<key>Plugin-Activator</key><string> " + activator + " </string>"
                + "</dict></plist>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the zip writes its central directory; taking the bytes before the close would
        // give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The header sits at assets/plugin.xml, the entry the framework reads for the bundle's
            // details.
            zip.putNextEntry(new ZipEntry("assets/plugin.xml"));
            zip.write(header.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
