package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the rate of change starts out slowly and and then accelerates.
 * </pre>
 */
public class UIAccelerateInterpolator implements UIInterpolator {
    private float factor;
    private double exponent;

    /**
     * Constructor.
     */
    public UIAccelerateInterpolator() {
        this.factor = 1.0f;
        this.exponent = 2.0;
    }

    /**
     * Constructor.
     * 
     * @param i_factor {@link #factor}
     */
    public UIAccelerateInterpolator(float i_factor) {
        this.factor = i_factor;
        // The exponent is twice the factor, so factor 1.5 gives input cubed: 0.5 becomes 0.125.
        this.exponent = 2 * this.factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Factor 1 takes the squaring shortcut. Otherwise Math.pow gives NaN for a negative input
        // with a non-integer exponent.
        if (this.factor == 1.0f) {
            return input * input;
        } else {
            return (float) Math.pow(input, this.exponent);
        }
    }

    /**
     * Set factor.
     * 
     * @param i_factor {@link #factor}
     */
    public void setFactor(float i_factor) {
        this.factor = i_factor;
        this.exponent = 2 * this.factor;
    }
}
