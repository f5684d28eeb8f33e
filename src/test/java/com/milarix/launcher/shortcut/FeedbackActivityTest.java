package com.milarix.launcher.shortcut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.doubulelock.LiveNewFeatureActivity;
import com.milarix.launcher.LauncherFirst;
import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import lf.launcher.R;
import storeserver.StoreHandler;

/**
 * The feedback form, opened over the running home screen: a ticked row and typed text go through
 * the SDK to the store server stand-in, and the form closes on the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Device device = new Device();

    @After
    public void endDevice() {
        Device.end();
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            device.frames(1);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void typedFeedbackReachesTheServerAndTheFormCloses() throws Exception {
        StoreHandler handler = StoreStandIn.up().getHandler();
        // the folder cache is one per process; each test is a new launcher process
        Field instance = FolderCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(device.application(), LauncherFirst.class)));
        await("home screen on top", () -> {
            if (device.top() instanceof LiveNewFeatureActivity) {
                device.key("back");
            }
            return device.top() instanceof LiveLauncher;
        });

        final Activity form = device.start(new Intent().setComponent(
                new ComponentName(device.application(), FeedbackActivity.class)));
        assertTrue(form instanceof FeedbackActivity);
        form.findViewById(R.id.item_one_layout).performClick();
        form.findViewById(R.id.other_msg).requestFocus();
        device.type("icons vanish");
        form.findViewById(R.id.send_button).performClick();

        await("form closed after the server's answer", () -> form.isFinishing());
        synchronized (handler) {
            String sent = null;
            for (String s : new ArrayList<String>(handler.feedback)) {
                if (s.startsWith("[") && s.endsWith("[icons vanish]")) {
                    sent = s;
                }
            }
            assertTrue(handler.feedback.toString(), sent != null && sent.length() > "[icons vanish]".length());
        }
    }
}
