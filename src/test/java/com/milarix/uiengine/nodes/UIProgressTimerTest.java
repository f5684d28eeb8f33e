/*
 * Checks the radial fan that UIProgressTimer builds over a 100 x 100 sprite by reading its vertex
 * array directly. Each test starts the test device with EngineTestActivity before creating
 * textures, and the device is ended after each test. The first test checks the four vertices at
 * 25%. The second moves the midpoint and then sets a new percentage on the same edge, checking
 * that the fan is rebuilt around the new midpoint.
 */
package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.EngineTestActivity;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIProgressTimerTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void radialQuarterFansClockwiseFromTheTopToTheRightEdge() {
        // The device must be running before the texture is made, because the texture is created
        // through the GL the device installs.
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UIProgressTimer timer = new UIProgressTimer(new UISprite(new Texture(new Pixmap(100, 100, Pixmap.Format.RGBA8888))));
        timer.setType(UIProgressTimer.TYPE_RADIAL);

        // A quarter turn clockwise from the top middle (50, 100) ends at the middle of the right
        // edge (100, 50), passing the top right corner (100, 100).
        timer.setPercentage(25);

        // The fan: the midpoint, the point the sweep has reached, the corner passed on the way,
        // and the top middle where it began. Each vertex is x, y, z, color, u, v.
        float[][] expected = {{50, 50}, {100, 50}, {100, 100}, {50, 100}};
        assertEquals(expected.length, timer.mVerticesCount);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("x of vertex " + i, expected[i][0], timer.mVertices[i * 6], 0.01f);
            assertEquals("y of vertex " + i, expected[i][1], timer.mVertices[i * 6 + 1], 0.01f);
        }
    }

    @Test
    public void radialFanFollowsAMidpointMovedBetweenTwoPercentagesOnTheSameEdge() {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UIProgressTimer timer = new UIProgressTimer(new UISprite(new Texture(new Pixmap(100, 100, Pixmap.Format.RGBA8888))));
        timer.setType(UIProgressTimer.TYPE_RADIAL);
        timer.setPercentage(25);

        // The midpoint is given as fractions of the sprite: 0.25 * 100 = 25 across and 0.5 * 100 =
        // 50 up.
        timer.setMidpoint(0.25f, 0.5f);
        // 30% still ends on the right edge, so the fan keeps its four vertices.
        timer.setPercentage(30);

        assertEquals(4, timer.mVerticesCount);
        assertEquals("x of the midpoint", 25, timer.mVertices[0], 0.01f);
        assertEquals("y of the midpoint", 50, timer.mVertices[1], 0.01f);
        // Index 6 is the x of vertex 1, the point the sweep has reached; index 18 is the x of
        // vertex 3.
        assertEquals("x of the point reached", 100, timer.mVertices[6], 0.01f);
        // The sweep starts at the top, directly above the midpoint, so its x moves to 25 along
        // with the midpoint.
        assertEquals("x of the top middle", 25, timer.mVertices[18], 0.01f);
    }
}
