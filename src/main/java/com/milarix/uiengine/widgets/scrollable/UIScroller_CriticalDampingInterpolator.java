/*
 * Animates a scroll from a start point to a target by handing each axis to its own
 * critical-damping tracker. startScroll records the start, target and start time, and sets up both
 * trackers with a duration derived from distance, velocity and screen size. Callers then poll
 * computeScrollOffset each frame and read getCurrX/getCurrY. All methods share the mFinished flag:
 * startScroll and the setFinal methods clear it, while abortAnimation, forceFinished and
 * computeScrollOffset set it. A static initializer fills two 101-entry sample tables by bisection
 * on a cubic and normalizes splinePosition so that time 1 maps to 1.
 */
package com.milarix.uiengine.widgets.scrollable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.interpolator.UIInterpolator;

public class UIScroller_CriticalDampingInterpolator {

    private static final float[] positionSamples;
    private static final float[] velocitySamples;

    /**
     * splineRate stretches time inside splinePosition. splineNormalization starts at 1 so that the
     * static initializer can first read the raw, unscaled curve value.
     */
    private static float splineRate = 8f;
    private static float splineNormalization = 1.0f;

    private int mode;

    private float startX;
    private float startY;
    private float finalX;
    private float finalY;

    private float currX;
    private float currY;

    private long startTime;
    CriticalDampingPercent xPercentage = new CriticalDampingPercent();
    CriticalDampingPercent yPercentage = new CriticalDampingPercent();

    private float initialVelocity;
    private float splineVelocity;

    private final float screenDpi;

    static {
        float x_min = 0.0f;
        float y_min = 0.0f;
        float x_max, y_max;
        x_max = y_max = 1.0f;
        float startTension = 0.5f;
        float p1 = 0.175f;
        float p2 = 0.35000002f;

        positionSamples = new float[101];
        velocitySamples = new float[101];

        // For each step, alpha = i/100 is the target value, and bisection halves the [min, max]
        // interval until the cubic is within 1e-5 of alpha.
        for (int i = 0; i < 100; i++) {

            float alpha = (i / 100.0f);

            x_max = 1.0f;
            // Bisect for the curve parameter whose cubic value matches alpha.
            float x_guess, x_est, dx;
            // Initial guess for our cubic. Make a guess halfway between min and max.
            x_guess = (x_max - x_min) / 2.0f + x_min;// x区间，y区间，选取中间值
            while (true) {

                x_est = 3.0f * x_guess * (1.0f - x_guess);
                x_est *= (((1.0f - x_guess) * p1) + (x_guess * p2));
                x_est += (x_guess * x_guess * x_guess);

                if (Math.abs(x_est - alpha) < 1e-05)
                    break;
                float error = x_est - alpha;
                if (error > 0.0f)
                    x_max = x_guess;
                else
                    x_min = x_guess;
                x_guess = (x_max - x_min) / 2.0f + x_min;
            }

            // Now that we found t guess, save the real position
            positionSamples[i] = x_guess * x_guess * x_guess;
            positionSamples[i] += ((3.0f * x_guess * (1.0f - x_guess)) * (((1.0f - x_guess) * startTension) + x_guess));

            y_max = 1.0f;

            x_guess = (y_max - y_min) / 2.0f + y_min;
            while (true) {
                x_est = 3.0f * x_guess * (1.0f - x_guess);
                x_est *= (((1.0f - x_guess) * startTension) + (x_guess * 1.0f));
                x_est += (x_guess * x_guess * x_guess);

                dx = x_est - alpha;

                if (Math.abs(dx) < 1e-05)
                    break;

                if (dx > 0)
                    y_max = x_guess;
                else
                    y_min = x_guess;

                x_guess = (y_max - y_min) / 2.0f + y_min;

            }

            velocitySamples[i] = x_guess * x_guess * x_guess;
            velocitySamples[i] += (((1.0f - x_guess) * p1) + (p2 * x_guess)) * (3.0f * x_guess * (1.0f - x_guess));

        }
        // The loop stops at i = 99, so entry 100 is set here, pinning both curves to exactly 1 at
        // the end.
        velocitySamples[100] = positionSamples[100] = 1.0f;

        // This is reset to 1 before the call so splinePosition returns the raw value. With
        // splineRate 8, t2 = 8 gives about 0.99942, so the factor becomes about 1.00058.
        splineNormalization = 1.0f;
        // Normalize so that splinePosition(1.0f) is 1.0.
        splineNormalization = 1.0f / splinePosition(1.0f);
    }

    static float splinePosition(float time) {
        float t;
        // Below t2 = 1 the curve is t2 - 1 + e^-t2, which at t2 = 1 equals e^-1 ≈ 0.3679. This
        // matches the constant in the other branch, so the two pieces join without a jump.
        float t2 = time * splineRate;
        if (t2 < 1.0f) {
            t = t2 - (1 - (float) Math.exp(-t2));
        } else {
            float oneOverE = 0.36787945f;
            t = (1.0f - (float) Math.exp(1.0f - t2)) * (1.0f - oneOverE) + oneOverE;
        }
        return t * splineNormalization;
    }

    public UIScroller_CriticalDampingInterpolator() {
        this(null);
    }

    public UIScroller_CriticalDampingInterpolator(UIInterpolator interpolator) {
        this(interpolator, false);
    }

    public UIScroller_CriticalDampingInterpolator(UIInterpolator interpolator, boolean flywheel) {
        // libGDX density is relative to 160 dpi, so this gives dots per inch.
        screenDpi = Gdx.graphics.getDensity() * 160.0f;

        mDeceleration = computeDeceleration(Gdx.vcfg.getScrollFriction());
    }

    public boolean computeScrollOffset() {
        boolean rt;
        // Once finished, every call snaps to the target and reports false.
        if (mFinished) {
            currX = finalX;
            currY = finalY;
            mFinished = true;
            rt = false;
        } else {

            // Each position is the target plus the tracker's current offset; the trackers were
            // given -dx, which is start minus target. On the frame both trackers stop, mFinished
            // is set but true is still returned, so the next call snaps to the target and returns
            // false.
            currX = finalX + xPercentage.getStepVal();

            currY = finalY + yPercentage.getStepVal();

            if (xPercentage.IsGoing() || yPercentage.IsGoing()) {
                rt = true;
            } else {
                mFinished = true;
                rt = true;
            }
        }
        return rt;
    }

    private float mDeceleration;

    public final void forceFinished(boolean finished) {
        mFinished = finished;
    }

    public float getCurrVelocity() {
        // In mode 0 the speed falls linearly from initialVelocity by mDeceleration times elapsed
        // milliseconds over 2000, clamped at 0.
        return mode == 1 ? splineVelocity : Math.max(0.0f, initialVelocity - mDeceleration * timePassed() / 2000.0f);
    }

    public final float getCurrX() {
        return currX;
    }

    public final float getCurrY() {
        return currY;
    }

    public final float getFinalX() {
        return finalX;
    }

    public final float getFinalY() {
        return finalY;
    }

    public final float getStartX() {
        return startX;
    }

    public final float getStartY() {
        return startY;
    }

    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Signs are compared per axis, so a zero velocity matches only an axis with zero travel.
     */
    public boolean isScrollingInDirection(float xvel, float yvel) {
        return !mFinished
                && Math.signum(xvel) == Math.signum(finalX - startX)
                && Math.signum(yvel) == Math.signum(finalY - startY);
    }

    public void setFinalX(float newX) {
        finalX = newX;
        mFinished = false;
    }

    public void setFinalY(float newY) {
        finalY = newY;
        mFinished = false;
    }

    public final void setFriction(float friction) {
        mDeceleration = computeDeceleration(friction);
    }

    private float computeDeceleration(float friction) {
        // The deceleration scales linearly with both screen density and friction.
        return 386.0878f * screenDpi * friction;
    }

    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        mFinished = true;
    }

    public void extendDuration(int extend) {
        mFinished = false;
    }

    public void startScroll(float startX, float startY, float dx, float dy) {
        startScroll(startX, startY, dx, dy, 0.0f, 0.0f, 1.0f);
    }

    public void startScroll(float startX, float startY, float dx, float dy, float velocityX, float velocityY, float adjustRatio) {
        mode = 0;
        mFinished = false;
        // The two velocity components are combined into one speed, for example (3, 4) gives 5.
        initialVelocity = (float) Math.hypot(velocityX, velocityY);
        this.startTime = TimeUtils.millis();
        this.startX = startX;
        this.startY = startY;
        finalX = this.startX + dx;
        finalY = this.startY + dy;

        // The duration grows for short distances and high velocities and is scaled to the screen size.
        if (0.0f != dx) {
            // Example: dx = 100, velocityX = 0 on a 1080-wide screen gives 0.001 + 0.09 = 0.091.
            // With velocityX = 600 it becomes 1.091, before adjustRatio scales it.
            float dura = (0.1f / Math.abs(dx) + 0.09f + Math.abs(velocityX) / 600.0f) * Gdx.graphics.getWidth() / 1080.0f;
            xPercentage.set(-dx, velocityX, 1.0f, dura * adjustRatio);
            xPercentage.getStepVal();
        } else {
            // An axis with no travel gets zero velocity and zero duration.
            xPercentage.set(-dx, 0.0f, 1.0f, 0.0f);
            xPercentage.getStepVal();
        }

        if (0.0f != dy) {
            float dura = (0.1f / Math.abs(dy) + 0.09f + Math.abs(velocityY) / 600.0f) * Gdx.graphics.getHeight() / 1080.0f;
            yPercentage.set(-dy, velocityY, 1.0f, dura * adjustRatio);
            yPercentage.getStepVal();
        } else {
            yPercentage.set(-dy, 0.0f, 1.0f, 0.0f);
            yPercentage.getStepVal();
        }
    }

    private boolean mFinished = true;

    public int timePassed() {
        // Elapsed milliseconds since startScroll, narrowed to int.
        return (int) (TimeUtils.millis() - startTime);
    }
}
