package com.milarix.launcher.shortcut;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.launcher.views.SceneTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import lf.launcher.R;
import storeserver.StoreHandler;

/**
 * The feedback form, opened over the running home screen: a ticked row and typed text go through
 * the SDK to the store server stand-in, and the form closes on the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends SceneTestBase {

    @Test
    public void typedFeedbackReachesTheServerAndTheFormCloses() throws Exception {
        // The handler is held from before launch so the feedback it records can be read at the
        // end.
        StoreHandler handler = StoreStandIn.up().getHandler();
        launch();
        awaitHomeOnTop();

        final Activity form = device.start(new Intent().setComponent(
                new ComponentName(device.application(), FeedbackActivity.class)));
        assertTrue(form instanceof FeedbackActivity);
        form.findViewById(R.id.item_one_layout).performClick();
        // The field must have focus so the device's typed keys land in it.
        form.findViewById(R.id.other_msg).requestFocus();
        device.type("icons vanish");
        form.findViewById(R.id.send_button).performClick();

        await("form closed after the server's answer", () -> form.isFinishing());
        // The list is read under the handler's monitor and copied before the loop, so entries
        // added meanwhile do not disturb the iteration.
        synchronized (handler) {
            String sent = null;
            for (String s : new ArrayList<String>(handler.feedback)) {
                if (s.startsWith("[") && s.endsWith("[icons vanish]")) {
                    sent = s;
                }
            }
            // The length check needs something ahead of the text: "[icons vanish]" alone is 14
            // characters and fails, while an entry with a bracketed part before it passes.
            assertTrue(handler.feedback.toString(), sent != null && sent.length() > "[icons vanish]".length());
        }
    }
}
