/*
 * Tests engine actions: a move action driven by real frames on a running stage, and a cardinal
 * spline stepped by hand to check that a move made by another action between its steps is kept.
 */
package com.milarix.uiengine.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.actions.interval.UICardinalSplineToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIPointArray;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIActionManagerTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void moveActionCarriesTheNodeOverFramesAndStops() throws InterruptedException {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UINode node = new UINode();
        node.setPosition(0, 0);
        UIStage.getInstance().getRunningScene().addChild(node);

        // Half a second to (200, 100) from (0, 0): both coordinates cover the same fraction of the
        // way, so y stays half of x; for example, x 100 gives y 50.
        node.runAction(UIMoveToAction.obtain_2(0.5f, 200, 100));
        // The stage advances actions by the frames' real time, so the frames are spread out.
        Thread.sleep(150);
        device.frames(1);
        Thread.sleep(100);
        device.frames(1);
        float x = node.getX();
        // The bounds are loose because the real time between frames varies from run to run.
        assertTrue("part of the way after about 0.25 s: " + x, x > 0 && x < 200);
        assertEquals(x / 2, node.getY(), 1f);

        // Up to ten more frames, each 100 ms apart, which is well past the half-second duration;
        // the loop stops as soon as no action is running.
        for (int i = 0; i < 10 && node.getNumberOfRunningActions() > 0; i++) {
            Thread.sleep(100);
            device.frames(1);
        }
        assertEquals(0, node.getNumberOfRunningActions());
        // An exact match: the action ends on its end point.
        assertEquals(200f, node.getX(), 0f);
        assertEquals(100f, node.getY(), 0f);
    }

    @Test
    public void splineKeepsAMoveStackedOnItByAnotherActionOnTheFramesAfter() {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UINode node = new UINode();
        UIPointArray points = new UIPointArray();
        points.addControlPoint(0, 0);
        points.addControlPoint(100, 0);
        UICardinalSplineToAction spline = UICardinalSplineToAction.obtain(1f, points, 0f);
        // The spline is started and stepped directly, so frame timing plays no part in this test.
        spline.start(node);

        // The argument is the position within the action's duration, from 0 to 1.
        spline.update(0.25f);
        // Another action lifts the node by 50 between two frames of the spline, which runs along y 0.
        node.setPosition(node.getX(), node.getY() + 50);
        // A y of 50 shows the spline kept the outside lift rather than putting the node back on
        // its own path at y 0.
        spline.update(0.5f);
        assertEquals(50f, node.getY(), 0.01f);
        spline.update(0.75f);
        assertEquals("the lift stays on a frame without a new outside move", 50f, node.getY(), 0.01f);
    }
}
