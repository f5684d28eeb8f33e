/*
 * Interval action that follows a cardinal spline whose points are offsets from the target's
 * position at start. The inherited spline logic computes each point, and this class's
 * updatePosition adds the captured start and records the result as the previous position. Calling
 * obtain on this class returns this subclass through obtain_2.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIPointArray;

/**
 * Moves a UINode object to a position defined by a Cardinal Spline curve based on the target's current position.
 */
public class UICardinalSplineByAction extends UICardinalSplineToAction {
    protected float mStartPositionX;
    protected float mStartPositionY;

    public static UICardinalSplineToAction obtain(float duration, UIPointArray points, float tension) {
        return obtain_2(duration, points, tension);
    }

    public static UICardinalSplineByAction obtain_2(float duration, UIPointArray points, float tension) {
        UICardinalSplineByAction action = obtain(UICardinalSplineByAction.class);
        action.initWithDuration(duration, points, tension);
        return action;
    }

    @Override
    public UIAction clone() {
        UICardinalSplineByAction action = obtain_2(mDuration, mPoints.clone(), mTension);

        action.setAutoRotate(mAutoRotate, mAngleDelta);
        action.setPinAngleDelta(mPinDelta);
        action.setPinPoint(mPinPointX, mPinPointY);

        return action;
    }

    @Override
    public UIAction reverse() {
        UIPointArray reverse = mPoints.clone();
        //
        // convert "absolutes" to "diffs"
        //
        Vector2 p = reverse.getControlPointAtIndex(0);
        // Rewrites each point from index 1 on as its offset from p, then moves p to the point just
        // read.
        for (int i = 1; i < reverse.count(); i++) {
            Vector2 current = reverse.getControlPointAtIndex(i);
            reverse.replaceControlPoint(current.x - p.x, current.y - p.y, i);
            p = current;
        }

        // convert to "diffs" to "reverse absolute"

        UIPointArray diffs = reverse.reverse();
        // 1st element (which should be 0,0) should be here too

        p = diffs.getControlPointAtIndex(diffs.count() - 1).scl(-1);
        // The negated last entry is moved to the front and becomes the running base.
        diffs.removeControlPointAtIndex(diffs.count() - 1);

        diffs.insertControlPoint(p, 0);
        // Each later entry is negated and added to the previous result, building a running sum
        // that becomes the reversed path.
        for (int i = 1; i < reverse.count(); i++) {
            Vector2 current = diffs.getControlPointAtIndex(i).scl(-1);
            Vector2 laterReverse = current.add(p);
            diffs.replaceControlPoint(laterReverse, i);

            p = laterReverse;
        }

        UICardinalSplineByAction action = obtain_2(mDuration, diffs, mTension);
        // The direction flips, so the rotation offset is mirrored as 180 minus the original.
        action.setAutoRotate(mAutoRotate, 180.0f - mAngleDelta);
        action.setPinAngleDelta(mPinDelta);
        action.setPinPoint(mPinPointX, mPinPointY);

        return action;
    }

    @Override
    public void start(UINode target) {
        super.start(target);

        // Captured after super.start, so every later updatePosition offsets from where the target
        // began.
        mStartPositionX = mTarget.getX();
        mStartPositionY = mTarget.getY();
    }

    @Override
    protected void updatePosition(float newPositionX, float newPositionY) {
        float x = mStartPositionX + newPositionX;
        float y = mStartPositionY + newPositionY;

        mTarget.setPosition(x, y);

        // Records the position this action set last in the inherited previous-position fields.
        mPreviousPositionX = x;
        mPreviousPositionY = y;

    }
}
