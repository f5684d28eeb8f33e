/*
 * Checks both the keyguard and the embedded application backends: open the keyboard, pause and
 * resume, close the keyboard, then type into the hidden edit text, and nothing may be queued for
 * the engine. The shared helper runs that sequence; each caller supplies its own pause and resume.
 */
package com.milarix.uiengine.backends.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIAndroidTextInputTest {

    @After
    public void tearDown() {
        // The Gdx statics are cleared because the backends set them while they initialize, and
        // later tests must not see this test's app.
        Gdx.app = null;
        Gdx.graphics = null;
        Gdx.input = null;
        Device.end();
    }

    @Test
    public void editsAfterClosingAKeyboardLeftOpenAcrossAPauseAreNotForwarded() {
        // The keyguard's view: the GL view and the hidden edit text the keyboard types into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIAndroidEditText editText = new UIAndroidEditText(activity);
        final UIAndroidKeyguardApplication keyguard = new UIAndroidKeyguardApplication(activity, activity, editText);
        FrameLayout container = new FrameLayout(activity);
        container.addView(keyguard.initializeForView(new ApplicationAdapter() {
        }));
        container.addView(editText);
        activity.setContentView(container);
        // Resumed before the sequence so the app is running when the keyboard opens.
        keyguard.onResume();
        typeAfterClosingAKeyboardLeftOpenAcrossAPause(keyguard, editText, new Runnable() {
            public void run() {
                keyguard.onPause();
                keyguard.onResume();
            }
        });

        // The embedded application's view, in the same way.
        editText = new UIAndroidEditText(activity);
        final UIAndroidEmbeddedApplication embedded = new UIAndroidEmbeddedApplication(activity, editText);
        container = new FrameLayout(activity);
        container.addView(embedded.initializeForView(new ApplicationAdapter() {
        }));
        container.addView(editText);
        activity.setContentView(container);
        embedded.onResume();
        typeAfterClosingAKeyboardLeftOpenAcrossAPause(embedded, editText, new Runnable() {
            public void run() {
                embedded.onPause();
                embedded.onResume();
            }
        });
    }

    private static void typeAfterClosingAKeyboardLeftOpenAcrossAPause(UIAndroidApplicationBase app,
            UIAndroidEditText editText, Runnable pauseAndResume) {
        app.setIMEKeyboardState(true);
        // Idling the main looper runs whatever opening the keyboard posted before the pause and
        // resume.
        shadowOf(Looper.getMainLooper()).idle();
        pauseAndResume.run();
        app.setIMEKeyboardState(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Runnables queued by the state changes are cleared, so the count afterwards reflects the
        // typing alone.
        app.getRunnables().clear();

        // Appending fires the edit text's change handling, just as a key typed on the keyboard
        // would.
        editText.append("x");

        // The keyboard is closed: the edit text forwards nothing to the engine.
        assertEquals(0, app.getRunnables().size);
    }
}
