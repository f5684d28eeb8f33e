package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Execute the rotation action to the node
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}
 */
public class UIRotateToAction extends UIActionInterval {

    /** the degree to rotate while action finished */
    protected float mDstDegree;
    /** the shortest difference between destination and start degree */
    protected float mDiffDegree;
    /** the degree at action starting */
    protected float mStartDegree;

    /**
     * Obtain a UIRotateToAction action from cache pool. When the factory method called, the action auto initial with
     * rotate degree, duration<br>
     * {@link UIRotateToAction#initWithDuration(float, float)}
     * 
     * @param duration the time in second
     * @param dstDegree the degree to rotate while action finished
     * @return an action object will be work by Action Manager
     */
    public static UIRotateToAction obtain(final float duration, final float dstDegree) {
        UIRotateToAction ret = UIActionInterval.obtain(UIRotateToAction.class);
        ret.initWithDuration(duration, dstDegree);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        return obtain(mDuration, mDstDegree);
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param duration the same duration with {@link UIActionInterval#initWithDuration(float)}
     * @param dstDegree the degree to rotate while action finished
     * @return ture if init success; otherwise false
     */
    protected boolean initWithDuration(final float duration, final float dstDegree) {
        boolean result = false;

        if (super.initWithDuration(duration)) {
            mDstDegree = dstDegree;

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIActionInterval#reverse()} This method is invalid for to action
     */
    @Override
    public UIAction reverse() {
        // The start angle is only known once start() reads it from a target.
        throw new UIRuntimeException("reverse() not supported in RotateTo");
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        super.start(target);

        mStartDegree = target.getRotation();

        // Brings the start into (−360, 360) and keeps its sign: 450 becomes 90, −450 becomes −90.
        if (mStartDegree > 0) {
            mStartDegree = mStartDegree % 360.0f;
        }else {
            mStartDegree = mStartDegree % -360.0f;
        }

        // Raw difference; the two checks below pick the shorter way round.
        mDiffDegree = mDstDegree - mStartDegree;

        // Start 350, destination 10: −340 becomes +20. Start −170, destination 170: 340 becomes
        // −20.
        if (mDiffDegree > 180) {
            mDiffDegree -= 360;
        }

        if (mDiffDegree < -180) {
            mDiffDegree += 360;
        }
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        if (mTarget != null) {
            float newDegree = mDiffDegree * delta;
            // The final angle is start + diff, which can differ from mDstDegree by 360: 350 + 20
            // ends at 370.
            mTarget.setRotation(newDegree + mStartDegree);
        }

        super.update(delta);
    }

}
