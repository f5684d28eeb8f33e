package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * Execute the rotation action to the node, eg: UIRotateByAction.obtain(1.0f, 90) rotate the node for 90 degree at 1 second
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}
 */
public class UIRotateByAction extends UIActionInterval {

    /** the degree to rotate by action time line */
    protected float mDegreeDelta;
    /** the degree at action starting */
    protected float mStartDegree;

    /**
     * Obtain a UIRotateByAction action from cache pool. When the factory method called, the action auto initial with
     * rotate degree, duration<br>
     * {@link UIRotateByAction#initWithDuration(float, float)}
     * 
     * @param duration the time in second
     * @param degreeDelta the degree to rotate by action time line
     * @return an action object will be work by Action Manager
     */
    public static UIRotateByAction obtain(final float duration, final float degreeDelta) {
        UIRotateByAction ret = UIActionInterval.obtain(UIRotateByAction.class);
        ret.initWithDuration(duration, degreeDelta);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // Copies only duration and delta; the start angle is read again when the copy starts.
        return obtain(mDuration, mDegreeDelta);
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param duration the same duration with {@link UIActionInterval#initWithDuration(float)}
     * @param degreeDelta the degree to rotate by action time line
     * @return ture if init success; otherwise false
     */
    protected boolean initWithDuration(final float duration, final float degreeDelta) {
        boolean result = false;

        if (super.initWithDuration(duration)) {
            mDegreeDelta = degreeDelta;

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIActionInterval#reverse()}
     */
    @Override
    public UIAction reverse() {
        // Negates the delta: 90° becomes −90° over the same duration.
        return UIRotateByAction.obtain(mDuration, -mDegreeDelta);
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        super.start(target);
        // Read at start, so the turn is relative to wherever the node is: starting at 30 with a
        // delta of 90 ends at 120.
        mStartDegree = target.getRotation();
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        if (mTarget != null) {
            // The angle is not wrapped: 350 + 90 is set as 440.
            mTarget.setRotation(mStartDegree + mDegreeDelta * delta);
        }

        super.update(delta);
    }

}
