/*
 * Starts a local store server before each test, then starts UpdateActivity and polls until its
 * dialog becomes visible. It then checks that the checking hint is gone, that the title shows the
 * server's version name, and that cancel finishes the activity.
 */
package com.milarix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melrelix.livesdk.commons.net.StoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import lf.launcher.R;

/**
 * The self-update dialog asks the SDK, which asks the store server stand-in (newest version 1.1,
 * code 2, against this build's code 1); the checking hint gives way to the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    @Before
    public void startServer() throws Exception {
        // The server must be listening before setup(), because the activity starts its check while
        // it is being set up.
        StoreStandIn.up();
    }

    @Test
    public void asksTheServerAndOffersTheNewVersionAndCancelCloses() throws Exception {
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        UpdateActivity activity = controller.get();
        View hint = activity.findViewById(R.id.real_hint);
        View dialog = activity.findViewById(R.id.ll_dialog);
        // Polls up to 250 times with 20 ms sleeps, about 5 s. The reply arrives off the main
        // thread and is posted to it, so each pass sleeps and then runs the queued main-looper
        // work. If time runs out, the asserts below fail on the dialog's visibility.
        for (int i = 0; i < 250 && dialog.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        // The title is the version name from the server's reply, 1.1.
        assertEquals("1.1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
