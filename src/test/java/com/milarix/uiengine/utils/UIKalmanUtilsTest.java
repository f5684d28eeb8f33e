/*
 * Checks the one-dimensional Kalman filter reached through UIKalmanUtils: it gets a filter id,
 * initialises that filter, feeds it the same reading 101 times and then destroys the id. The first
 * output must lie strictly between 0 and the reading, and the last must have converged on the
 * reading.
 */
package com.milarix.uiengine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIKalmanUtilsTest {

    @Test
    public void kalmanFilterSettlesOnAConstantInput() {
        // UIStage gets the engine's library through UIConfiguration before any native call.
        UIConfiguration.getInstance();
        int id = UIKalmanUtils.GenerateKalman1();
        UIKalmanUtils.kalman1_init(id, 0.01f, 1f, 0f, 0.5f, 0f, 0f);

        float first = UIKalmanUtils.kalman1_filter(id, 5f);
        float value = first;
        for (int i = 0; i < 100; i++) {
            value = UIKalmanUtils.kalman1_filter(id, 5f);
        }

        // An output strictly inside (0, 5) shows that the first step blends the reading with the
        // filter's starting state rather than copying either one.
        assertTrue(first > 0f && first < 5f);
        assertEquals(5f, value, 1e-3f);
        // Destroying the id frees it, so the in-use query for the same id then answers 0.
        assertEquals(0, UIKalmanUtils.DestroyKalman1(id));
        assertEquals(0, UIKalmanUtils.isKalman1InUse(id));
    }
}
