package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * Jalousie Orth action
 * Rotate from Start Line to Orth
 */
public class UIJalousieOrthCheckInAction extends UIJalousieOrthCheckAction {

    /**
     * from 90 to 0
     * @param duration      duration time
     * @param node          a target node you can set position & size in advance
     * @param count         row or column of this NxN Grid
     */
    public static UIJalousieOrthCheckInAction obtain(float duration, UINode node, int count, float phi) {
        UIJalousieOrthCheckInAction jalousieAction = obtain(UIJalousieOrthCheckInAction.class);
        // Cells turn from 90 down to 0, so the reversed delay order applies: row mCount - 1,
        // column 0 moves first.
        jalousieAction.initWithDuration(duration, 90f, 0f, node, count, phi);
        return jalousieAction;
    }

    /**
     * from 90 to 0
     * @param duration  duration time
     * @param sp        a target sprite you can set position, size, texture in advance
     * @param count     row or column of this NxN Grid
     * @param phi       A time differential, used to make the next action later than the previous one, set phi <= duration    
     */
    public static UIJalousieOrthCheckInAction obtain(float duration, UISpriteOrth sp, int count, float phi) {
        UIJalousieOrthCheckInAction jalousieAction = obtain(UIJalousieOrthCheckInAction.class);
        jalousieAction.initWithDuration(duration, 90f, 0f, sp, count, phi);
        return jalousieAction;
    }
    
    @Override
    public void setStopVisible() {
        // The target is shown after the grid is removed, so it stays on screen once the cells are
        // gone.
        mNeedStopVisible = true;
    }
}
