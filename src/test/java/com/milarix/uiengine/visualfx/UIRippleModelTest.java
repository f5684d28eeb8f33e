/*
 * Checks that UIRippleModel's mesh moves once a ripple starts. The test copies the flat vertex
 * positions, sees the simulation report no work before any ripple, starts a ripple at the view's
 * centre, runs one step and compares the positions with the copy.
 */
package com.milarix.uiengine.visualfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milarix.uiengine.utils.UIConfiguration;

import java.nio.FloatBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIRippleModelTest {

    @Test
    public void verticesMoveAfterARippleStartsAndTheSimulationRuns() {
        UIConfiguration.getInstance();
        // As UIRippleRender makes it for a 720 x 1280 view.
        UIRippleModel model = new UIRippleModel(720, 1280, 8, 5, 1.0f, 0.0f, -1.0f, 1.0f);
        // The float view shares its content with the model's buffer, so rewinding it and reading
        // it again later shows the simulated positions.
        FloatBuffer vertices = model.getVerticesBuffer().asFloatBuffer();
        float[] flat = new float[model.getVerticesCount()];
        vertices.get(flat);
        // Before any ripple, a simulation step reports false.
        assertFalse(model.runSimulation());

        model.initiateRippleAtLocation(360f, 640f, 32f, 1f / 2048f, 1f / 32f, 1f);
        assertTrue(model.runSimulation());

        float[] rippled = new float[model.getVerticesCount()];
        vertices.rewind();
        vertices.get(rippled);
        assertFalse(Arrays.equals(flat, rippled));
        model.dispose();
    }
}
