/*
 * Checks that LFImageButton centres its two images and swaps them on a press. The UI engine's
 * activity runs on the Device harness, so touches go through the real GL view and frames are
 * stepped by hand. The engine is started before each test and the device ended after it. The first
 * test runs no frames, because setSrc alone gives the images their positions. The second test adds
 * the button to the running scene, sends a down event and then an up event at the button's middle,
 * and checks which image is visible after each.
 */
package com.milarix.launcherframework.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An image button: its images sit in its middle, and a press shows the pressed image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LFImageButtonTest {

    private final Device device = new Device();

    @Before
    public void startEngine() {
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
    }

    @After
    public void endDevice() {
        Device.end();
    }

    private static UINode image() {
        UINode image = new UINode();
        image.setSize(20, 20);
        return image;
    }

    /**
     * Builds a single-pointer event and hands it to the libgdx view of the activity on top of the
     * device, so it takes the engine's input path. The down and the up of one gesture must share
     * the same down time. The event is recycled once it has been dispatched.
     */
    private void touch(int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        ((AndroidGraphics) ((AndroidApplication) device.top()).getGraphics()).getView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void imagesSetAfterTheSizeSitInTheMiddle() {
        LFImageButton button = new LFImageButton();
        button.setSize(100, 60);
        UINode normal = image();
        UINode pressed = image();
        button.setSrc(normal, pressed);

        // The centre of a 100 x 60 button is (100/2, 60/2) = (50, 30), and both images get it.
        assertEquals(50f, normal.getX(), 0f);
        assertEquals(30f, normal.getY(), 0f);
        assertEquals(50f, pressed.getX(), 0f);
        assertEquals(30f, pressed.getY(), 0f);
    }

    @Test
    public void aPressShowsThePressedImageAndTheReleaseTheNormalOne() {
        // a 100 x 100 button with its lower left corner at (100, 300): screen y 450 is its middle
        LFImageButton button = new LFImageButton();
        button.setSize(100, 100);
        button.setPosition(100, 300);
        UINode normal = image();
        UINode pressed = image();
        button.setSrc(normal, pressed);
        UIStage.getInstance().getRunningScene().addChild(button);
        // Frames run so the button is on the stage before any touch is sent.
        device.frames(2);

        long down = SystemClock.uptimeMillis();
        // x is 100 + 100/2 = 150. The stage's y grows upwards and the screen's grows downwards, so
        // stage y 300 + 100/2 = 350 becomes screen y HEIGHT - 350.
        touch(MotionEvent.ACTION_DOWN, down, 150, Device.HEIGHT - 350);
        device.frames(2);
        assertTrue("pressed image shown", pressed.isVisible());
        assertFalse("normal image hidden", normal.isVisible());

        touch(MotionEvent.ACTION_UP, down, 150, Device.HEIGHT - 350);
        device.frames(2);
        assertTrue("normal image shown", normal.isVisible());
        assertFalse("pressed image hidden", pressed.isVisible());
    }
}
