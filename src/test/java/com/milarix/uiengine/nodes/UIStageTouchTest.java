/*
 * Drives touches through the test device into UIStage's running scene and checks what a
 * touch-enabled UIView receives. The first test taps outside and then inside the view and reads
 * the local position its click listener gets. The second drags from inside the view to well
 * outside it and checks that the listener sees down, drag and up in that order. Each test starts
 * its own device, and the device is ended after each test.
 */
package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;

import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIStageTouchTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void tapOnTheScreenClicksTheViewUnderIt() {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));

        // A 100 x 100 view with its lower left corner at (100, 300) in stage space, whose y
        // grows upwards: screen y 800 - 350 = 450 is its middle row.
        UIView button = new UIView();
        button.setSize(100, 100);
        button.setPosition(100, 300);
        button.enableTouch();
        List<float[]> clicks = new ArrayList<>();
        button.setOnClickListener((view, event) -> clicks.add(new float[] {event.getLocalX(), event.getLocalY()}));
        UIStage.getInstance().getRunningScene().addChild(button);

        // Screen y 20 is stage y 800 - 20 = 780, far above the view's rows 300 to 400, so no click
        // is expected.
        device.tap(150, 20);
        assertEquals(0, clicks.size());

        device.tap(150, Device.HEIGHT - 350);
        assertEquals(1, clicks.size());
        // Local x is 150 - 100 = 50 and local y is 450 - 300 = 50, the centre of the view.
        assertEquals(50f, clicks.get(0)[0], 0.5f);
        assertEquals(50f, clicks.get(0)[1], 0.5f);
    }

    @Test
    public void viewThatTookTheTouchFollowsItsDragBeyondItsBoundsToTheUp() {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UIView button = new UIView();
        button.setSize(100, 100);
        button.setPosition(100, 300);
        button.enableTouch();
        List<String> seen = new ArrayList<>();
        button.setOnTouchListener(new UITouchListener() {
            @Override
            public boolean onTouchDown(UIView view, UIInputEvent event) {
                seen.add("down " + Math.round(event.getLocalX()));
                // Returning true takes the touch, which the test relies on for the drag and the up
                // to reach this view once the touch has left its bounds.
                return true;
            }

            @Override
            public void onTouchDragged(UIView view, UIInputEvent event) {
                seen.add("drag");
            }

            @Override
            public void onTouchUp(UIView view, UIInputEvent event) {
                seen.add("up " + Math.round(event.getLocalX()));
            }

            @Override
            public void onTouchCancelled(UIView view, UIInputEvent event) {
                seen.add("cancel");
            }
        });
        UIStage.getInstance().getRunningScene().addChild(button);

        // Pressed in the middle, released 200 pixels to the right, far outside the view.
        device.drag(150, Device.HEIGHT - 350, 350, Device.HEIGHT - 350);

        // The press lands at local x 150 - 100 = 50.
        assertEquals("down 50", seen.get(0));
        assertTrue(seen.contains("drag"));
        // The release at screen x 350 is local x 350 - 100 = 250, well beyond the view's width of
        // 100, yet it must still arrive as an up and not as a cancel.
        assertEquals("up 250", seen.get(seen.size() - 1));
    }
}
