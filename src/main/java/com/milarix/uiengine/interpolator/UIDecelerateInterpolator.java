package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the rate of change starts out quickly and and then decelerates.
 * 一开始的变化速度较快，在中途减速，达到指定值
 * 此处使用了缓速函数1-(1-t)^2
 * </pre>
 */
public class UIDecelerateInterpolator implements UIInterpolator {
    private float factor;

    /**
     * Constructor.
     */
    public UIDecelerateInterpolator() {
        this.factor = 1.0f;
    }

    /**
     * Constructor.
     * 
     * @param i_factor {@link #factor}
     */
    public UIDecelerateInterpolator(float i_factor) {

        this.factor = i_factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Factor 1 takes the squaring shortcut. Otherwise the exponent is twice the factor: factor
        // 2 at 0.5 gives 1 - 0.0625 = 0.9375.
        if (factor == 1.0f) {
            return 1.0f - (1.0f - input) * (1.0f - input);
        } else {
            // Math.pow gives NaN when input exceeds 1 and the exponent is not an integer.
            return (float) (1.0f - Math.pow((1.0f - input), 2 * factor));
        }
    }

    /**
     * Set factor.
     * 
     * @param i_factor {@link #factor}
     */
    public void setFactor(float i_factor) {
        this.factor = i_factor;
    }
}
