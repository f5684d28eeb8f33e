package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the rate of change starts and ends slowly but accelerates through the middle.
 * 由慢到快到慢
 * </pre>
 */
public class UIAccelerateDecelerateInterpolator implements UIInterpolator {
    @Override
    public float getInterpolation(float input) {
        // The cosine runs from pi to 2pi, so 0 maps to 0, 0.5 to 0.5 and 1 to 1.
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
