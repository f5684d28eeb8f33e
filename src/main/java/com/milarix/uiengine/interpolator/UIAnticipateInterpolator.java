package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the change starts backward then flings forward.
 * </pre>
 */
public class UIAnticipateInterpolator implements UIInterpolator {
    private final float tension;

    public UIAnticipateInterpolator() {
        this.tension = 2.0f;
    }

    public UIAnticipateInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        // Ends at 0 and 1 and dips below 0 between them. With tension 2 the minimum is about
        // -0.132, at t = 4/9.
        return t * t * ((tension + 1) * t - tension);
    }
}
